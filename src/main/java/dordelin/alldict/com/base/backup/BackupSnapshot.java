/*
 * Captures the six user tables as lists of Backup rows from WordDatabase when constructed, then
 * writes them into another database through UserDataWriter in saveToDatabase. Any list that came
 * back null is skipped. After all tables are written, missing word audio is downloaded, since
 * restored words carry none.
 */
package dordelin.alldict.com.base.backup;

import android.content.Context;
import android.util.Log;

import java.util.List;

import dordelin.alldict.com.base.database.UserDataWriter;
import dordelin.alldict.com.base.database.WordDatabase;

public class BackupSnapshot {

    private List<BackupFavorite> favorites;
    private List<BackupHistory> histories;
    private List<BackupResult> results;
    private List<BackupWordTranslation> wordTranslations;
    private List<BackupWord> words;
    private List<BackupLesson> lessons;

    public BackupSnapshot(Context context) {
        favorites = WordDatabase.getInstance(context).getAllFavorites();
        histories = WordDatabase.getInstance(context).getAllHistory();
        results = WordDatabase.getInstance(context).getAllResults();
        wordTranslations = WordDatabase.getInstance(context).getAllTranslations();
        words = WordDatabase.getInstance(context).getAllWords();
        lessons = WordDatabase.getInstance(context).getAllLessons();

    }

    /**
     * Writes favorites, histories, lessons, words, word_translations, then results;
     * downloadMissingAudio comes last because it queries the word rows just inserted. Each step is
     * logged under the MYLOG tag.
     */
    public void saveToDatabase(Context context){
        UserDataWriter writer = new UserDataWriter(context);
        Log.i("MYLOG", "favorites");
        if(favorites != null) writer.saveFavorites(favorites);
        Log.i("MYLOG", "histories");
        if(histories != null) writer.saveHistories(histories);
        Log.i("MYLOG", "lessons");
        if(lessons != null)writer.saveLessons(lessons);
        Log.i("MYLOG", "words");
        if(words != null)writer.saveWords(words);
        Log.i("MYLOG", "word_translations");
        if(wordTranslations != null)writer.saveWordTranslations(wordTranslations);
        Log.i("MYLOG", "results");
        if(results != null)writer.saveResults(results);
        Log.i("MYLOG", "loadAudio");
        writer.downloadMissingAudio();
    }
}
