/*
 * Quiz question setting tied to a favorite through favoriteId. It holds a QuestionType and an
 * enabled flag that setEnabled can change after construction.
 */
package dordelin.alldict.com.base.entity;

public class Question {
    /**
     * Stored by name; the constant order is the order in which a word's result rows are inserted.
     */
    public enum QuestionType {
        LISTEN_WRITE, LISTEN_WRITE_TRANS, LISTEN_CHOOSE_TRANS, LISTEN_CHOOSE, LISTEN_REPEAT,
        WORD_CHOOSE_TRANS, WORD_WRITE_TRANS, WORD_WRITE}

    private int questionId;
    private boolean enabled;
    private QuestionType type;
    private int favoriteId;

    public int getFavoriteId() {
        return favoriteId;
    }

    public Question(int questionId, QuestionType type, boolean enabled, int favoriteId) {
        this.questionId = questionId;
        this.enabled = enabled;
        this.type = type;
        this.favoriteId = favoriteId;
    }

    /**
     * Takes enabled before type, the reverse of the other constructor's order, and leaves
     * questionId at 0.
     */
    public Question(boolean enabled, QuestionType type, int favoriteId) {
        this.enabled = enabled;
        this.type = type;
        this.favoriteId = favoriteId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getQuestionId() {
        return questionId;
    }

    public QuestionType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
