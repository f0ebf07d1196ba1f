/*
 * Reads every row of the woordenboek table, opened through WordbookHelper, and turns each into a
 * Word that carries a list of translation Words. The translation text is one string split on
 * comma-space. For example, a word "Cat" with translation "Chat, Matou" becomes "cat" with the
 * translations "chat" and "matou". Translations are built with AppInfo.getLanguageCode(langId),
 * while the main word keeps the numeric langId.
 */
package dordelin.alldict.com.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.util.AppInfo;

public class WordbookReader {
    private SQLiteDatabase database;
    private Context context;

    public WordbookReader(Context context) {
        WordbookHelper myDbHelper = new WordbookHelper(context);
        this.database = myDbHelper.getWritableDatabase();
        this.context = context;

    }

    /**
     * Rows with an empty word or translation are skipped; each kept word is lower-cased and marked
     * primary.
     */
    public List<Word> loadWords() {
        List<Word> words = new ArrayList<Word>();

        // taalId is a TEXT column but is read with getInt, relying on SQLite to convert its
        // numeric text.
        String query = "SELECT word, translation, taalId from woordenboek";
        Cursor cursor = database.rawQuery(query, null);
        Word word = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String w = cursor.getString(0);
            String trans = cursor.getString(1);
            int langId = cursor.getInt(2);

            if(w.length() > 0 && trans.length() > 0) {
                word = new Word(w.toLowerCase(), langId);
                word.setPrimary(true);
                // The separator must be exactly ", ": a text like "a,b" has no space after the
                // comma and stays one translation "a,b".
                String translationNames[] = trans.split(", ");

                if (translationNames.length > 0) {
                    List<Word> list = new ArrayList<>();
                    for (String t : translationNames) {

                        list.add(new Word(t.toLowerCase(), AppInfo.getLanguageCode(langId)));
                    }
                    word.setTranslations(list);

                    words.add(word);

                }
            }

            cursor.moveToNext();
        }
        cursor.close();
        return words;
    }

}
