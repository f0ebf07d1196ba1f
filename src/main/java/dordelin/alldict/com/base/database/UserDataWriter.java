/*
 * Restores backed-up rows into the database opened through TempDatabaseHelper and fills in missing
 * word audio. Each save method writes one list inside its own transaction and copies ids as they
 * are, so rows still reference each other after restore. downloadMissingAudio reads the words with
 * NULL audio and asks WordDatabase for each word's audio through fetchAudio. It then writes all of
 * them back in one transaction with saveAudio. It must run after saveWords, because saveWords
 * never writes audio.
 */
package dordelin.alldict.com.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dordelin.alldict.com.base.backup.BackupFavorite;
import dordelin.alldict.com.base.backup.BackupHistory;
import dordelin.alldict.com.base.backup.BackupLesson;
import dordelin.alldict.com.base.backup.BackupResult;
import dordelin.alldict.com.base.backup.BackupWord;
import dordelin.alldict.com.base.backup.BackupWordTranslation;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.util.AppInfo;

public class UserDataWriter {
    /**
     * Writable handle opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase database;
    /**
     * Kept for the WordDatabase lookup in fetchAudio.
     */
    private Context context;

    public UserDataWriter(Context context) {
        TempDatabaseHelper myDbHelper = new TempDatabaseHelper(context);
        this.database = myDbHelper.getWritableDatabase();
        this.context = context;
    }

    public void saveLessons(List<BackupLesson> lessons) {
        // One transaction covers the whole list: setTransactionSuccessful before endTransaction
        // commits every insert at once, and an empty list commits nothing.
        database.beginTransaction();
        for (BackupLesson lesson : lessons) {
            ContentValues values = new ContentValues();
            // The backup id is written explicitly rather than left to autoincrement, so favoriteId
            // links and other cross-table ids keep pointing at the right rows.
            values.put("id", lesson.getId());
            values.put("type", lesson.getType());
            values.put("isLearn", lesson.getIsLearn());
            values.put("range", lesson.getRange());
            values.put("count", lesson.getCount());
            values.put("favoriteId", lesson.getFavoriteId());
            // insert returns -1 instead of throwing when a row breaks a constraint, such as an id
            // already present, so that row is dropped and the loop continues.
            database.insert("lesson", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void saveFavorites(List<BackupFavorite> favorites) {
        database.beginTransaction();
        for (BackupFavorite favorite : favorites) {
            ContentValues values = new ContentValues();
            values.put("id", favorite.getId());
            values.put("name", favorite.getName());
            values.put("color", favorite.getColor());
            values.put("date", favorite.getDate());
            values.put("image", favorite.getImage());
            database.insert("favorite", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void saveHistories(List<BackupHistory> histories) {
        database.beginTransaction();
        for (BackupHistory hist : histories) {
            ContentValues values = new ContentValues();
            values.put("id", hist.getId());
            values.put("name", hist.getName());
            values.put("date", hist.getDate());
            values.put("langId", hist.getLangId());
            values.put("count", hist.getCount());
            database.insert("history", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void saveResults(List<BackupResult> results) {
        database.beginTransaction();
        for (BackupResult backupResult : results) {
            ContentValues values = new ContentValues();
            values.put("id", backupResult.getId());
            values.put("idWord", backupResult.getIdWord());
            values.put("idFavorite", backupResult.getIdFavorite());
            values.put("type", backupResult.getType());
            values.put("count", backupResult.getCount());
            values.put("isError", backupResult.getIsError());
            database.insert("result", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * BackupWord has no audio, so every restored word starts with NULL audio and is picked up
     * later by downloadMissingAudio.
     */
    public void saveWords(List<BackupWord> words) {
        database.beginTransaction();
        for (BackupWord w : words) {
            ContentValues values = new ContentValues();
            values.put("id", w.getId());
            values.put("name", w.getName());
            values.put("langId", w.getLangId());
            values.put("isPrimary", w.getIsPrimary());
            values.put("favId", w.getFavId());
            values.put("errorCount", w.getErrorCount());
            values.put("transcription", w.getTranscription());
            values.put("bookmark", w.getBookmark());
            database.insert("word", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void saveWordTranslations(List<BackupWordTranslation> wordTranslations) {
        database.beginTransaction();
        for (BackupWordTranslation wt : wordTranslations) {
            ContentValues values = new ContentValues();
            values.put("id", wt.getId());
            values.put("idWord", wt.getIdWord());
            values.put("idTranslation", wt.getIdTranslation());
            database.insert("word_translation", null, values);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Picks one query from AppInfo's language settings. When all languages are enabled it selects
     * every word; otherwise language 0 is checked before language 1. If neither holds, the query
     * stays empty and an empty list is returned without touching the database. Example: with only
     * language 1 enabled, the langId = 1 query runs.
     */
    private List<Word> loadWordsWithoutAudio() {
        List<Word> list = new ArrayList<Word>();
        String query = "";
        if (AppInfo.isAllLanguages()) {
            query = "SELECT id, name, langId from word where audio IS NULL";
        } else if (AppInfo.isLanguageEnabled(0)) {
            query = "SELECT id, name, langId from word where langId = 0 AND audio IS NULL";
        } else if (AppInfo.isLanguageEnabled(1)) {
            query = "SELECT id, name, langId from word where langId = 1 AND audio IS NULL";
        }
        if (query.length() > 0) {
            Cursor cursor = database.rawQuery(query, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The audio starts null and is filled in by fetchAudio.
                list.add(new Word(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), null));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Writes word.getAudio(), so words that fetched nothing are set back to null
     * audio, which leaves them eligible next time.
     */
    private void saveAudio(List<Word> words) {
        database.beginTransaction();
        for (Word word : words) {
            ContentValues values = new ContentValues();
            values.put("audio", word.getAudio());
            // Each word updates only the row carrying its own id.
            database.update("word", values, "id =" + word.getId(), null);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Does nothing when no word lacks audio; otherwise one pass fetches all audio and one
     * transaction saves it.
     */
    public void downloadMissingAudio() {
        List<Word> wordsWithoutAudio = loadWordsWithoutAudio();
        if (wordsWithoutAudio.size() > 0) {
            for (Word word : wordsWithoutAudio) {
                try {
                    // A failure for one word is printed and skipped, so the remaining words are
                    // still fetched; that word keeps null audio and is saved that way.
                    fetchAudio(word);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            saveAudio(wordsWithoutAudio);
        }

    }

    /**
     * Returns whether audio was found; the result is ignored by the caller, which relies on the
     * audio being set instead.
     */
    private boolean fetchAudio(Word word) {
        // getWordAudio receives the whole Word, with the id, name and langId that
        // loadWordsWithoutAudio read.
        byte[] audio = WordDatabase.getInstance(context).getWordAudio(word);
        boolean isExists = false;
        if (audio != null) {
            word.setAudio(audio);
            isExists = true;
        }
        return isExists;
    }

}
