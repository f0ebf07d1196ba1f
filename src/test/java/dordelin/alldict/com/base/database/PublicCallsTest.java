/*
 * Checks two WordDatabase paths end to end on Robolectric's app. First, rows of the woordenboek
 * table are filed into the last folder with split translations and language ids. Second,
 * BackupSnapshot copies the user_data tables and each word's audio into the database opened by
 * TempDatabaseHelper. Each test first clears the app's singletons and stores a fresh AudioServer's
 * address as the audio setting, and tearDown stops that server.
 */
package dordelin.alldict.com.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;
import dordelin.alldict.com.base.backup.BackupSnapshot;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.FilterOption.FilterType;
import dordelin.alldict.com.base.entity.Question.QuestionType;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordPair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job 14: the old word book into the last folder, and the user data copied into user_data_temp.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private AudioServer audio;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Must come before any getInstance call; otherwise a singleton would still hold the
        // previous test's database files.
        TestHost.reset();
        audio = new AudioServer();
        TestHost.host(audio);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        audio.stop();
    }

    @Test
    public void wordBookLandsInTheLastFolder() {
        // Three rows: a French word with two comma-separated translations, a row with an empty
        // word, and an Arabic word with taalId 1. The assertions below expect the empty-word row
        // to be dropped, leaving two words.
        SQLiteDatabase book = new WordbookHelper(context).getWritableDatabase();
        book.insert("woordenboek", null, row("Maison", "بيت, منزل", "0"));
        book.insert("woordenboek", null, row("", "ماء", "0"));
        book.insert("woordenboek", null, row("كلب", "chien", "1"));
        book.close();

        WordDatabase db = WordDatabase.getInstance(context);
        // No folder is passed; the words are then looked for in getLastFavorite.
        db.addWordsToFavorite(new WordbookReader(context).loadWords());

        Sample folder = db.getLastFavorite();
        // The index checks below rely on DATE_UP returning the words in the order they were added.
        List<Word> words = db.searchWords(folder, "", new FilterOption("", FilterType.DATE_UP, true, true),
                new FilterOption("", FilterType.ALL, true, true));
        assertEquals(2, words.size());
        // "Maison" is stored lower-cased. "بيت, منزل" is split at the comma into two translations,
        // each in the other language, 1.
        assertEquals("maison", words.get(0).getName());
        assertEquals(Arrays.asList("بيت", "منزل"), names(words.get(0).getTranslations()));
        assertEquals(1, words.get(0).getTranslations().get(1).getLanguage());
        assertEquals("كلب", words.get(1).getName());
        assertEquals(1, words.get(1).getLanguage());
        assertEquals(Arrays.asList("chien"), names(words.get(1).getTranslations()));
        // With the first word given as the one just shown, a learn word must still be found among
        // the rest of the folder.
        assertNotNull(db.getRandomLearnWord(QuestionType.WORD_WRITE,
                folder.getId(), false, words.get(0).getId()));
    }

    @Test
    public void backupCopiesUserDataAndAudio() throws Exception {
        WordDatabase db = WordDatabase.getInstance(context);
        Sample folder = db.getLastFavorite();
        db.addWordPairs(Arrays.asList(new WordPair(new Word("maison", 0), new Word("بيت", 1)),
                new WordPair(new Word("livre", 0), new Word("كتاب", 1))), folder);
        db.addToHistory(new Word("eau", 0));
        // Polls up to 200 times, 50 ms apart (about 10 s). The main looper is idled each time so
        // background audio downloads can deliver, until every word of the folder has audio.
        for (int i = 0; i < 200 && !db.hasAllAudio(folder.getId()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One graded answer on a word picked with nothing excluded (-1) gives the result table a
        // row to copy.
        db.addCorrectAnswer(db.getRandomWord(QuestionType.WORD_WRITE,
                folder.getId(), false, -1), 3);

        new BackupSnapshot(context).saveToDatabase(context);

        SQLiteDatabase copy = new TempDatabaseHelper(context).getReadableDatabase();
        SQLiteDatabase user = SQLiteDatabase.openDatabase(context.getDatabasePath("user_data").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Each table is compared as text, row by row in id order, so the copy must keep the ids.
        // Blobs are compared only by whether they are there.
        for (String table : new String[]{"favorite", "lesson", "word", "word_translation", "result", "history"}) {
            assertEquals(table, dump(user, table), dump(copy, table));
        }
        user.close();
        Cursor cursor = copy.rawQuery("SELECT name, langId, audio FROM word", null);
        // Two pairs make four word rows, a word and its translation each.
        assertEquals(4, cursor.getCount());
        while (cursor.moveToNext()) {
            assertNotNull(cursor.getBlob(2));
            // Each copied blob must equal the audio WordDatabase returns for the same name and
            // language.
            assertArrayEquals(db.getWordAudio(new Word(cursor.getString(0), cursor.getInt(1))), cursor.getBlob(2));
        }
        cursor.close();
        copy.close();
    }

    /**
     * A woordenboek row whose language id is passed as a string, "0" or "1".
     */
    private static ContentValues row(String word, String translation, String language) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("translation", translation);
        values.put("taalId", language);
        return values;
    }

    /** The table's rows, a blob shown as its presence. */
    private static String dump(SQLiteDatabase database, String table) {
        // Ordering by id makes both databases list the same rows in the same order. The table name
        // is one of the fixed names passed above.
        Cursor cursor = database.rawQuery("SELECT * FROM " + table + " ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // A blob is written as the word audio so byte arrays never go through getString.
                // Every other column goes through getString, and each value is followed by '|'.
                rows.append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "audio" : cursor.getString(i)).append('|');
            }
            rows.append('\n');
        }
        cursor.close();
        return rows.toString();
    }

    /**
     * The words' names in list order, for comparing with a literal list.
     */
    private static List<String> names(List<Word> words) {
        List<String> names = new ArrayList<>();
        for (Word word : words) names.add(word.getName());
        return names;
    }
}
