/*
 * Opens the SQLite file woordenboek_db at version 1 and creates its woordenboek and history tables
 * on first use. The UNIQUE constraint on word, translation and taalId together rejects a second
 * row with the same triple, but allows the same word with a different translation.
 */
package dordelin.alldict.com.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordbookHelper extends SQLiteOpenHelper {
    public WordbookHelper(Context context) {
        super(context, "woordenboek_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE woordenboek (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, translation TEXT, taalId text, geleerd INTEGER DEFAULT 0, stap INTEGER DEFAULT 0, UNIQUE(word, translation, taalId));");
        sqLiteDatabase.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count INTEGER, taalId INTEGER);");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS IXH_001 ON history(id); CREATE INDEX IF NOT EXISTS IXH_002 ON history(name, taalId);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
