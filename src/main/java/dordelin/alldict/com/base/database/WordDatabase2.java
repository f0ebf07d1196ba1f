/*
 * Read-only lookups in the bundled dictionary database, shared through one lazily created
 * instance. Construction has DatabaseHelper copy the asset database into place when it is missing
 * or older, then opens it and switches LIKE to case-sensitive. Queries filter the woord table by
 * the integer language column taal. containsWord and searchWords try an exact name first and then
 * shorter forms. loadTranslations follows vertaling rows from a word id and groups the results by
 * the part of speech in deel, resolved through the context that getInstance saved.
 */
package dordelin.alldict.com.base.database;

import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordGroup;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordDatabase2 {
    public SQLiteDatabase database;
    private static WordDatabase2 instance;
    private static Context appContext;

    private DatabaseHelper helper;

    /**
     * The first caller's context is kept for the rest of the process, both here and for resource
     * lookups in loadTranslations; contexts passed on later calls are ignored.
     */
    public static WordDatabase2 getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new WordDatabase2(context);
        }
        return instance;
    }

    /**
     * createDatabase must run first because it puts the file at the path that openDatabase reads.
     * A copy failure surfaces as an Error and stops construction.
     */
    private WordDatabase2(Context context) {
        helper = new DatabaseHelper(context);
        try {
            helper.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        // An open failure is only printed, leaving database null. The methods that wrap their work
        // in try then return false, an empty list or 0.
        try {
            helper.openDatabase();
            database = helper.getReadableDatabase();
            // Makes LIKE case-sensitive, so the prefix searches below treat upper and lower case
            // as different letters.
            database.execSQL("PRAGMA case_sensitive_like = 1;");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean containsWord(String name, int language) {
        boolean isExist = false;
        name = AppInfo.prepareQueryWord(name);
        try {
            // Only the name is bound as a parameter; language is an int written directly into the
            // SQL text.
            Cursor cursor = database.rawQuery("SELECT id, name, taal from woord where name = ? AND taal = " + language, new String[]{name});
            if (cursor.getCount() == 0) {
                // retry without the last character
                cursor.close();
                // Example: "houses" with no exact row is retried as "house". If an empty prepared
                // name finds no row, substring throws here and the catch returns false.
                cursor = database.rawQuery("SELECT id, name, taal from woord where name = ? AND taal = " + language + " LIMIT 10", new String[]{name.substring(0, name.length() - 1)});
            }
            isExist = cursor.getCount() != 0;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Returns every exact match, or else up to 10 prefix matches, each mapped to a WordMatch. If
     * an error occurs, the rows added before it are returned.
     */
    public ArrayList<WordMatch> searchWords(Word word) {
        int language = word.getLanguage();
        String name = AppInfo.prepareQueryWord(word.getName());
        ArrayList<WordMatch> result = new ArrayList<>();

        try {
            Cursor cursor = database.rawQuery("SELECT id, name, taal, transcription from woord where name = ? AND taal = " + language, new String[]{name});
            if (cursor.getCount() == 0) {
                // fall back to prefix searches with one or two trailing characters removed
                cursor.close();
                // Example: "walked" with no exact row searches "walke%" and, if that is still
                // empty, "walk%". A two-letter name "ab" falls back to "a%" and then "%", which
                // matches any word of the language.
                cursor = database.rawQuery("SELECT id, name, taal, transcription from woord where name LIKE ? AND taal = " + language + " LIMIT 10", new String[]{name.substring(0, name.length() - 1) + "%"});
                if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = database.rawQuery("SELECT id, name, taal, transcription from woord where name LIKE ? AND taal = " + language + " LIMIT 10", new String[]{name.substring(0, name.length() - 2) + "%"});
                    cursor.moveToFirst();
                }
            }
            // Works on whichever query ran last. On an empty cursor isAfterLast is already true,
            // so the loop adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String matchName = cursor.getString(1);
                String transcription = cursor.getString(3);
                result.add(new WordMatch(id, matchName, transcription, cursor.getInt(2)));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns up to 100 distinct names of the language that start with the prepared name; an empty
     * name becomes "%" and matches any name. It queries through helper.getReadableDatabase(), not
     * the database field.
     */
    public List<String> suggestWords(Word word) {
        List<String> result = new ArrayList<>();

        int language = word.getLanguage();
        String name = AppInfo.prepareQueryWord(word.getName());

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT DISTINCT(name) from woord where name LIKE ? AND taal=" + language + " LIMIT 100", new String[]{name + "%"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(0));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Attaches translations to match, grouped by part-of-speech label, and returns match; it
     * returns null when the id has no vertaling rows. Example: rows (N, a), (V, b), (N, c) give
     * group N with [a, c], then group V with [b].
     */
    public WordMatch loadTranslations(WordMatch match, int language) {
        ArrayList<WordGroup> wordGroups = new ArrayList<>();

        Cursor cursor = database.rawQuery("select w1.name, w1.taal, d.name from woord w1 join vertaling v on w1.id=v.idVertaling join deel d on v.deel=d.id where v.idWoord =" + match.getId() + " ORDER BY v.id;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String translation = cursor.getString(0);
            int taal = cursor.getInt(1);
            String deel = cursor.getString(2);

            // An empty deel maps to the resource name general. Every deel value has to exist as a
            // string resource in the app package for the lookup below.
            if (deel.length() == 0) {
                deel = "general";
            }

            // the part of speech is a string resource name
            int resid = appContext.getResources().getIdentifier(deel, "string", appContext.getPackageName());

            deel = appContext.getString(resid);

            // Groups are keyed by the localized label, so two deel names that resolve to the same
            // text share one group.
            int wordGroupIndex = -1;
            for (int k = 0; k < wordGroups.size(); k++) {
                if (wordGroups.get(k).getName().equals(deel)) {
                    wordGroupIndex = k;
                }
            }

            if (wordGroupIndex == -1) {
                WordGroup wordGroup = new WordGroup();
                wordGroup.setName(deel);
                wordGroups.add(wordGroup);
                wordGroupIndex = wordGroups.size() -1 ;
            }

            WordMatch word = new WordMatch(translation, taal);
            wordGroups.get(wordGroupIndex).getWords().add(word);

            cursor.moveToNext();
        }

        cursor.close();

        if (wordGroups.size() != 0) {
            match.setGroups(wordGroups);
        } else {
            match = null;
        }
        return match;
    }

    /**
     * Reads up to limit words of one language in the order SQLite returns them. GROUP BY id keeps
     * one row per id, and each Word gets a null bookmark.
     */
    List<Word> loadWords(int language, int limit) {
       List<Word> words = new ArrayList<>();

        Cursor cursor = database.rawQuery("select id, name from woord WHERE taal = "+ language +" GROUP BY id LIMIT " + limit, null);
        cursor.moveToFirst();
        Log.i("cursor", cursor.getCount() + "cursor");
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);

            words.add(new Word(id, name, language, null));

            cursor.moveToNext();
        }

        cursor.close();
        return words;
    }

    /**
     * Counts rows across all languages, not just one, and returns 0 if the query fails.
     */
    public int countWords() {
        int count = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(1) FROM woord", null);
            if (cursor != null ) {
                if (cursor.getCount() > 0 ) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

}
