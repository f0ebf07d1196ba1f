package dordelin.alldict.com.base.entity;

/**
 * questionId stays 0 when built with the constructor that takes no id.
 */
public class Question {
    /**
     * Constant order is part of the ordinal; reordering changes any stored ordinal values.
     */
    public enum QuestionType {
        LISTEN_WRITE, LISTEN_WRITE_TRANS, LISTEN_CHOOSE_TRANS, LISTEN_CHOOSE, LISTEN_REPEAT,
        WORD_CHOOSE_TRANS, WORD_WRITE_TRANS, WORD_WRITE}

    private int questionId;
    private boolean answered;
    private QuestionType type;
    private int score;

    public int getScore() {
        return score;
    }

    public Question(int questionId, QuestionType type, boolean answered, int score) {
        this.questionId = questionId;
        this.answered = answered;
        this.type = type;
        this.score = score;
    }

    public Question(boolean answered, QuestionType type, int score) {
        this.answered = answered;
        this.type = type;
        this.score = score;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public int getQuestionId() {
        return questionId;
    }

    public QuestionType getType() {
        return type;
    }

    public boolean isAnswered() {
        return answered;
    }
}
