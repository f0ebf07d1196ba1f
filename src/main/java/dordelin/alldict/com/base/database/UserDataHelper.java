/*
 * Creates and migrates the SQLite file user_data, which holds favorites, lessons, words, word
 * translations, results and history. On first creation, createTables builds the schema, and then
 * one default favorite is inserted with eight lessons attached to it. Files that already exist
 * skip that path and run the stepwise migrations in onUpgrade instead. createTables is static and
 * takes the database as a parameter, so it depends on no helper state.
 */
package dordelin.alldict.com.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prodict.frarf.R;

import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.util.AppInfo;

class UserDataHelper extends SQLiteOpenHelper {

    /**
     * Schema version given to the open helper; each onUpgrade step is guarded by oldVersion < n up
     * to 5, so raising this needs a matching new step.
     */
    static int version = 5;

    /**
     * Used only in onCreate, to read the localized name of the default favorite.
     */
    private Context context;


    UserDataHelper(Context context) {
        super(context, "user_data", null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Tables must exist first because insertFavorite writes into favorite and lesson.
        createTables(sqLiteDatabase);
        Sample favorite = new Sample(context.getString(R.string.my_favorites), "#0a84bc", "ic_folder_special_white_36dp");
        insertFavorite(favorite, sqLiteDatabase);

    }

    /**
     * Fresh databases get every column directly, including errorCount, transcription and bookmark
     * that onUpgrade adds to older files.
     */
    public static void createTables(SQLiteDatabase sqLiteDatabase){

        sqLiteDatabase.execSQL("CREATE TABLE favorite (id integer primary key autoincrement   NOT NULL, " +
                "name        TEXT    NOT NULL, " +
                "color       TEXT    NOT NULL, " +
                "date       TEXT    NOT NULL, " +
                "image       TEXT    NOT NULL);");

        // insertLesson leaves range and count out, so new lessons get 5 and 0 from these defaults.
        sqLiteDatabase.execSQL("CREATE TABLE lesson (id integer primary key autoincrement   NOT NULL, " +
                "type        TEXT    NOT NULL, " +
                "isLearn        integer    NOT NULL, " +
                "range        integer    default 5, " +
                "count        integer    default 0, " +
                "favoriteId           integer   NOT NULL);");

        // audio stays NULL until UserDataWriter.saveAudio fills it; loadWordsWithoutAudio selects
        // exactly the rows where it is NULL.
        sqLiteDatabase.execSQL("CREATE TABLE word (id integer primary key autoincrement   NOT NULL, " +
                "name        TEXT    NOT NULL, " +
                "langId        integer    NOT NULL, " +
                "isPrimary        integer    NOT NULL, " +
                "favId        integer    NOT NULL, " +
                "audio           BLOB   , "+
                "errorCount        integer    default 0, "+
                "transcription           TEXT  default '', "+
                "bookmark           TEXT  default NULL "+
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE word_translation (id integer primary key autoincrement   NOT NULL, " +
                "idWord        integer    NOT NULL, " +
                "idTranslation        integer    NOT NULL   );");

        sqLiteDatabase.execSQL("CREATE TABLE result (id integer primary key autoincrement   NOT NULL, " +
                "idWord        integer    NOT NULL, " +
                "idFavorite        integer    NOT NULL, " +
                "type        TEXT    NOT NULL, " +
                "count        integer    DEFAULT 0, " +
                "isError           TEXT   DEFAULT '0');");

        sqLiteDatabase.execSQL("CREATE TABLE history (id integer primary key autoincrement   NOT NULL, " +
                "name        TEXT    NOT NULL, " +
                "date        TEXT    NOT NULL, " +
                "langId        integer    NOT NULL, " +
                "count           integer   );");

        sqLiteDatabase.execSQL("CREATE INDEX IX_001 ON word (favId, isPrimary);"+
                "CREATE INDEX IX_002 ON lesson (id);"+
                "CREATE INDEX IX_003 ON favorite (id);"+
                "CREATE INDEX IX_004 ON lesson (favoriteId);"+
                "CREATE INDEX IX_005 ON word (id);"+
                "CREATE INDEX IX_006 ON word (name);"+
                "CREATE INDEX IX_007 ON word_translation (idTranslation);"+
                "CREATE INDEX IX_008 ON word_translation (idWord);"+
                "CREATE INDEX IX_009 ON result (idWord);"+
                "CREATE INDEX IX_010 ON result (idFavorite);"+
                "CREATE INDEX IX_011 ON history (name);"+
                "CREATE INDEX IX_012 ON history (id);"+
                "CREATE INDEX IX_013 ON history (name, langId);"+
                "CREATE INDEX IX_014 ON word (audio);"+
                "CREATE INDEX IX_015 ON result (isError);"+
                "CREATE INDEX IX_016 ON result (count);"+
                "CREATE INDEX IX_017 ON result (type);"+
                "CREATE INDEX IX_018 ON result (id);"+
                "CREATE INDEX IX_019 ON word (errorCount);"+
                "CREATE INDEX IX_020 ON word (langId);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Steps are cumulative, not exclusive: a file at version 2 skips this block and then adds
        // errorCount, transcription and bookmark in turn, while a version-1 file also has its
        // audio cleared first.
        if (oldVersion < 2) {
            // id>-1 matches every autoincrement id, so all stored audio is cleared.
            sqLiteDatabase.execSQL("UPDATE word set audio = null WHERE id>-1");
        }
        if (oldVersion < 3) {
            sqLiteDatabase.execSQL("alter table word add column errorCount integer default 0");

        }
        if (oldVersion < 4) {
            sqLiteDatabase.execSQL("alter table word add column transcription TEXT default ''");

        }
        if (oldVersion < 5) {
            sqLiteDatabase.execSQL("alter table word add column bookmark TEXT default NULL");

        }
    }


    /**
     * The favorite's fields are mapped from Sample's name, color and image in that
     * order. The date is written as epoch milliseconds.
     */
    private void insertFavorite(Sample favorite, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", AppInfo.toDisplayName(favorite.getName()));
        values.put("color", favorite.getColor());
        values.put("image", favorite.getImage());
        // The date column is TEXT, so SQLite's type affinity stores this number as its decimal
        // text.
        values.put("date", System.currentTimeMillis());

        // insert returns the new row id as a long, or -1 on failure; it is narrowed to int, and
        // every lesson below points at it.
        int favoriteId = (int) database.insert("favorite", null, values);

        // Eight lessons, one per listed question type, are created for the new favorite;
        // insertLesson reads each one's type, isEnabled flag and favorite id.
        insertLesson(new Question(true, Question.QuestionType.WORD_CHOOSE_TRANS, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.WORD_WRITE_TRANS, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.LISTEN_CHOOSE, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.LISTEN_WRITE, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.WORD_WRITE, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.LISTEN_CHOOSE_TRANS, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.LISTEN_WRITE_TRANS, favoriteId), database);
        insertLesson(new Question(true, Question.QuestionType.LISTEN_REPEAT, favoriteId), database);
    }

    private void insertLesson(Question question, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // The type's toString text is what lands in the TEXT type column and is later read back
        // through BackupLesson.getType.
        values.put("type", question.getType().toString());
        values.put("isLearn", question.isEnabled() ? 1 : 0);
        values.put("favoriteId", question.getFavoriteId());
        database.insert("lesson", null, values);
    }
}
