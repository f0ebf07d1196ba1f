/*
 * Opens a separate SQLite file named user_data_temp, versioned by UserDataHelper.version, whose
 * tables come from UserDataHelper.createTables on first creation; onUpgrade does nothing, so a
 * version change leaves existing tables as they are.
 */
package dordelin.alldict.com.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the temporary user data database.
 */
public class TempDatabaseHelper extends SQLiteOpenHelper {

    public TempDatabaseHelper(Context context) {
        super(context, "user_data_temp", null, UserDataHelper.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserDataHelper.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
