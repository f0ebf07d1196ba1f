package dordelin.alldict.com.base.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question.QuestionType;
import dordelin.alldict.com.base.entity.Word;

/**
 * Picks the words of one exercise of a folder: error words and least-practised words in turn,
 * never the word just shown, and brings back the words marked wrong.
 */
public class LearnSession {

    private Context context;
    private QuestionType questionType;
    private int favoriteId;
    private boolean selected;

    private Word currentWord;
    private int lastWordId = -1;
    private int count;
    private List<Word> wrongWords = new ArrayList<>();

    /**
     * selected picks only words of the language learned (the other one than the native language);
     * otherwise the language filter of the question type applies.
     */
    public LearnSession(Context context, QuestionType questionType, int favoriteId, boolean selected) {
        this.context = context;
        this.questionType = questionType;
        this.favoriteId = favoriteId;
        this.selected = selected;
    }

    public Word nextWord() {
        Word word;
        // A word marked wrong comes first, unless it is the word just shown; then it waits one
        // turn.
        if (!wrongWords.isEmpty() && wrongWords.get(0).getId() != lastWordId) {
            word = wrongWords.remove(0);
        } else if (count++ % 2 == 1) {
            word = WordDatabase.getInstance(context).getErrorWord(questionType, favoriteId, selected, lastWordId);
        } else {
            word = WordDatabase.getInstance(context).getRandomLearnWord(questionType, favoriteId, selected, lastWordId);
        }
        // On null, currentWord clears so that markWrong adds nothing, and lastWordId keeps the
        // word shown before.
        currentWord = word;
        if (word != null) {
            lastWordId = word.getId();
        }
        return word;
    }

    /**
     * The current word comes back after another one.
     */
    public void markWrong() {
        // A word already waiting is not added a second time.
        if (currentWord != null && !wrongWords.contains(currentWord)) {
            wrongWords.add(currentWord);
        }
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public static boolean needsAudio(QuestionType type) {
        return type == QuestionType.LISTEN_WRITE || type == QuestionType.LISTEN_WRITE_TRANS
                || type == QuestionType.LISTEN_CHOOSE || type == QuestionType.LISTEN_CHOOSE_TRANS
                || type == QuestionType.LISTEN_REPEAT;
    }
}
