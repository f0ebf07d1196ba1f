package dordelin.alldict.com.base.database;

import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.Settings;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a dictionary database bundled in the app's assets, copying it into the app's databases
 * folder on first use or when the bundled version is newer than the one recorded in Settings.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH;

    private static String DB_NAME;
    /**
     * Compared with the version stored in Settings; raise it together with a new bundled database
     * to force a recopy.
     */
    private int version = 2;

    private SQLiteDatabase database;

    private final Context context;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DatabaseHelper(Context context) {
        super(context, AppInfo.getDictionaryName() + ".db", null, 2);
        this.context = context;
        // The path is built from the files directory's parent, so it points at the same databases
        // folder SQLiteOpenHelper uses for the name passed to super.
        DB_PATH = context.getFilesDir().getParentFile().getPath() + "/databases/";
        // Must match both the name given to super and the asset file name, or the copied file and
        // the helper's file diverge.
        DB_NAME = AppInfo.getDictionaryName() + ".db";
    }

    /**
     * Creates an empty database on the system and rewrites it with your own database.
     */
    public void createDatabase() throws IOException {
        boolean dbExist = checkDatabase();

        if (dbExist) {
            // database already exists; replace it when the bundled version is newer
            if (version > Settings.getInstance(context).getDatabaseVersion()) {
                String path = DB_PATH + DB_NAME;
                // If delete fails, nothing is recopied and the old file stays in use.
                if (new File(path).delete()) {
                    try {
                        // After deletion checkDatabase finds no file, so this recursive call takes
                        // the copy branch.
                        createDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to create database");
                    }
                }
            }
        } else {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {
        // A file that exists but cannot be opened as a database also counts as missing here.
        SQLiteDatabase checkdatabase = null;
        try {
            checkdatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }

        if (checkdatabase != null) {
            checkdatabase.close();
        }
        return checkdatabase != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     *
     */
    private void copyDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which stops the loop; a zero-length read would stop it
        // too.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

        // Stored once the copy is complete, so a copy that fails midway is made again on the next
        // start.
        Settings.getInstance(context).setDatabaseVersion(version);

    }

    public void openDatabase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened read-only and kept in the field so close can release it.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {
        // Closes the handle from openDatabase before the helper's own.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
