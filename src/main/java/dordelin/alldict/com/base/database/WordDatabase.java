/*
 * Stores and queries the app's local SQLite data: favorites (named word lists), their words and
 * the links between a word and its translations, one result row per word and question type, lesson
 * toggles, and a lookup history. One shared instance holds a single writable database handle, and
 * every call to getInstance may start a background pass that downloads pronunciation audio for
 * words whose audio column is NULL. Inserts follow one pattern: a primary word, translation words
 * linked to it through word_translation, and result rows for every inserted word. The learn
 * queries join word to result to pick the next question. Answers update the result row and the
 * word's errorCount, where 6 counts as learned.
 */
package dordelin.alldict.com.base.database;

import dordelin.alldict.com.base.backup.BackupFavorite;
import dordelin.alldict.com.base.backup.BackupHistory;
import dordelin.alldict.com.base.backup.BackupLesson;
import dordelin.alldict.com.base.backup.BackupResult;
import dordelin.alldict.com.base.backup.BackupWord;
import dordelin.alldict.com.base.backup.BackupWordTranslation;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.FilterOption.FilterType;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Question.QuestionType;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.entity.WordPair;
import dordelin.alldict.com.base.item.FavoriteWordItem;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioLoader;
import dordelin.alldict.com.base.util.LearnSession;
import dordelin.alldict.com.base.util.Settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The background threads started by this class use the same database handle and the same
 * audioLoading flag as the calling thread.
 */
public class WordDatabase {
	/**
	 * Opened writable once in the constructor and shared by every method, including the insert and
	 * download threads.
	 */
	private SQLiteDatabase database;
	/**
	 * Replaced on every getInstance call, so dialogs, toasts, string lookups and Settings use
	 * whichever context was passed most recently.
	 */
	private Context context;
	/**
	 * Created lazily by getInstance and replaced by reload.
	 */
	private static WordDatabase instance;
	/**
	 * Set true by a running download thread and false when it ends. Only getInstance reads it; the
	 * insert methods call downloadMissingAudio without checking it.
	 */
	private boolean audioLoading = false;
	
	private WordDatabase(Context context) {
		UserDataHelper dbHelper = new UserDataHelper(context);
		database = dbHelper.getWritableDatabase();
		this.context = context;
		Settings.getInstance(context); // the audio download pass reads the server address from it
	}

	/**
	 * Creates the instance on first use and only swaps the context after that. Whenever no
	 * download pass is flagged as running, it then starts a new audio pass, which does nothing if
	 * every word already has audio.
	 */
	public static WordDatabase getInstance(Context context){
		if(instance == null){
			instance = new WordDatabase(context);
		}else{
			instance.context = context;
		}
		if(!instance.audioLoading){
			instance.downloadMissingAudio();
		}
		return instance;
	}

	/**
	 * Builds a fresh instance from the current context and stores it in the static field. The
	 * object this is called on keeps its old handle, so callers must fetch getInstance again to
	 * use the new one.
	 */
	public void reload() {
		instance = new WordDatabase(context);
	}

	/**
	 * The date is stamped with the current time, so the new favorite becomes the one
	 * getLastFavorite returns. Eight lesson rows are then created for it, all enabled.
	 */
	public void insertFavorite(Sample sample) {
		ContentValues cv = new ContentValues();		
		cv.put("name", sample.getName());		
		cv.put("color", sample.getColor());
		cv.put("image", sample.getImage());
		cv.put("date", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. The value is narrowed to
        // int and becomes favoriteId on each lesson row.
        int id = (int)database.insert("favorite", null, cv);

        insertLesson(new Question(true, QuestionType.WORD_CHOOSE_TRANS, id));
		insertLesson(new Question(true, QuestionType.WORD_WRITE_TRANS, id));
		insertLesson(new Question(true, QuestionType.LISTEN_CHOOSE, id));
		insertLesson(new Question(true, QuestionType.LISTEN_WRITE, id));
		insertLesson(new Question(true, QuestionType.WORD_WRITE, id));

		insertLesson(new Question(true, QuestionType.LISTEN_CHOOSE_TRANS, id));
		insertLesson(new Question(true, QuestionType.LISTEN_WRITE_TRANS, id));
		// A LISTEN_REPEAT row is stored here, but getLessons never returns rows of that type.
		insertLesson(new Question(true, QuestionType.LISTEN_REPEAT, id));
	}
	
	/**
	 * Each sample also carries its count of primary words.
	 */
	public List<Sample> getFavorites() {
	    // On an empty result, moveToFirst fails and isAfterLast is true, so the loop body never
	    // runs and an empty list is returned. Every cursor loop in this class relies on the same
	    // idiom.
	    List<Sample> list = new ArrayList<>();
	    String sql = "SELECT id, name, color, image FROM favorite ";
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Sample sample = new Sample(cursor.getInt(0), cursor.getString(1), 
	    		  cursor.getString(2), cursor.getString(3));
	      // Runs one extra count query per favorite.
	      sample.setWordCount(countPrimaryWords(sample.getId()));
	      list.add(sample);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * count(id) always yields exactly one row, so the loop reads it once. Only isPrimary = 1 rows
	 * are counted, so a favorite holding 3 word pairs (6 word rows) reports 3.
	 */
	private int countPrimaryWords(int favoriteId) {
		int count = 0;
	    String sql = "SELECT count(id) FROM word where favId =" + favoriteId + " AND isPrimary = 1";
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	      count = cursor.getInt(0);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return count;
	}
	
	/**
	 * Deletes the favorite row, then its lessons and its result rows, then the translation links,
	 * then the words themselves.
	 */
	public void deleteFavorite(int id) {
		database.delete("favorite", "id = " + id , null);
		deleteLessons(id);
		deleteResultsForFavorite(id);
		// Has to run before deleteWordsForFavorite, because its subquery finds the links through
		// the favorite's word rows. Once those rows are deleted, the links could no longer be
		// found.
		deleteTranslationsForFavorite(id);
		deleteWordsForFavorite(id);		
	}
	
	/**
	 * Also refreshes the date, so an edited favorite becomes the one getLastFavorite returns.
	 */
	public void updateFavorite(Sample favorite){
		ContentValues cv = new ContentValues();		
		cv.put("name", favorite.getName());		
		cv.put("color", favorite.getColor());
		cv.put("image", favorite.getImage());
		cv.put("date", System.currentTimeMillis());
		database.update("favorite", cv, "id =" + favorite.getId(), null);
	}
	
	/**
	 * Touches only the date, which moves this favorite to the front of getLastFavorite's ORDER BY
	 * date DESC.
	 */
	public void updateFavoriteDate(Sample favorite){
		ContentValues cv = new ContentValues();
		cv.put("date", System.currentTimeMillis());
		database.update("favorite", cv, "id =" + favorite.getId(), null);
	}
	
	public void updateWord(Word word){
		ContentValues cv = new ContentValues();		
		cv.put("name", word.getName());		
		cv.put("transcription", word.getTranscription());
		// Clearing the audio makes the next download pass fetch audio for the new name. Until
		// then, getWordsSorted and the audio-dependent learn queries skip this word.
		cv.putNull("audio");
		database.update("word", cv, "id =" + word.getId(), null);
	}
	
	/**
	 * The new word is inserted into favId and linked as a translation of the existing wordId,
	 * which sits on the idWord side of the link. It then gets its result rows. No audio pass is
	 * started here.
	 */
	public void insertWordWithResults(Word word, int wordId, int favId){
		int id = insertWord(word, favId);
		insertWordTranslation(wordId, id);
		insertResults(id, favId);
	}
	
	/**
	 * Each pair's first word is flagged primary and linked to its second word, and all pairs are
	 * inserted in one transaction. The audio pass runs after the transaction ends, so it sees the
	 * new rows.
	 */
	public synchronized void addWordPairs(List<WordPair> pairs, Sample sample){			
		database.beginTransaction();
		try{
			for(WordPair pair: pairs){
				pair.getFirst().setPrimary(true);
				int firstId = insertWord(pair.getFirst(), sample.getId());
				insertResults(firstId, sample.getId());
				int secondId = insertWord(pair.getSecond(), sample.getId());
				insertWordTranslation(firstId, secondId);
				insertResults(secondId, sample.getId());
			}  
		}finally{
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		downloadMissingAudio();
	}
	
	/**
	 * Returns the favorite with the newest date. If no favorite exists yet, it inserts a default
	 * one named from a string resource and calls itself once more, and that second call finds the
	 * new row.
	 */
	public Sample getLastFavorite() {
		Sample sample = null;
		String sql = "SELECT id, name, color, image FROM favorite ORDER BY date DESC Limit 1";
		Cursor cursor = database.rawQuery(sql, null);

    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {		      
    		sample = new Sample(cursor.getInt(0), cursor.getString(1), 
        		  cursor.getString(2), cursor.getString(3));
    		cursor.moveToNext();
    	}
    	cursor.close();
    	if(sample == null){
	    	insertFavorite(new Sample(context.getString(R.string.my_favorites), "#0a84bc", "ic_folder_special_white_36dp"));
	    	sample = getLastFavorite();
    	}		
	    return sample;
	}
	
	private void insertLesson(Question lesson){
		ContentValues cv = new ContentValues();		
		// The type is stored as the enum constant's name. getLessons parses it back with valueOf,
		// which throws IllegalArgumentException for a name that no longer exists.
		cv.put("type", lesson.getType().toString());		
		cv.put("isLearn", lesson.isEnabled() ? 1 :0);
		cv.put("favoriteId", lesson.getFavoriteId());
		database.insert("lesson", null, cv);
	}
	
	/**
	 * Targets the row by question id, which getLessons fills from the lesson row's id column.
	 */
	public void updateLesson(Question lesson){
		String sql = String.format("UPDATE lesson set isLearn='%s' where id = %d",
				lesson.isEnabled() ? 1 :0, lesson.getQuestionId());
		database.execSQL(sql);
	}
	
	private void deleteLessons(int favoriteId){
		String sql = "DELETE FROM lesson where favoriteId =" + favoriteId;
		database.execSQL(sql);
	}

	/**
	 * Types that fail isLessonTypeAvailable are left out, and LISTEN_REPEAT is always left out,
	 * whatever its isLearn value.
	 */
	public List<Question> getLessons(Sample favorite) {
	    List<Question> list = new ArrayList<>();
	    String sql = "SELECT id, type, isLearn, favoriteId FROM lesson WHERE favoriteId =" + favorite.getId();
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      QuestionType lessonType = QuestionType.valueOf(cursor.getString(1));
	      if(isLessonTypeAvailable(lessonType) && lessonType != QuestionType.LISTEN_REPEAT){
	    	  // isLearn is read as an int, and any non-zero value counts as enabled.
	    	  Question lesson = new Question(cursor.getInt(0), lessonType, cursor.getInt(2) !=0, cursor.getInt(3));
	    	  list.add(lesson);
	      }
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * Write-translation and choose-translation listening need language 0 or 1 enabled. Other
	 * listening types need the learned language, the one other than the native language in Settings. Word-only types are always available.
	 */
	private boolean isLessonTypeAvailable(QuestionType lessonType){
		// Starts false, so any QuestionType not named in the chain below is reported as
		// unavailable.
		boolean isAvailable = false;
		if(lessonType == QuestionType.LISTEN_WRITE_TRANS){
			if(AppInfo.isLanguageEnabled(0) || AppInfo.isLanguageEnabled(1)){
				isAvailable = true;
			}
		}else if(lessonType == QuestionType.LISTEN_WRITE){
			if(AppInfo.isLanguageEnabled(AppInfo
					.getLanguageCode(Settings.getInstance(context).getNativeLanguage()))){
				isAvailable = true;
			}
		}else if(lessonType == QuestionType.WORD_WRITE){
			isAvailable = true;
		}else if(lessonType == QuestionType.LISTEN_REPEAT){
			if(AppInfo.isLanguageEnabled(AppInfo
					.getLanguageCode(Settings.getInstance(context).getNativeLanguage()))){
				isAvailable = true;
			}
		}else if(lessonType == QuestionType.LISTEN_CHOOSE){
			if(AppInfo.isLanguageEnabled(AppInfo
					.getLanguageCode(Settings.getInstance(context).getNativeLanguage()))){
				isAvailable = true;
			}
		}else if(lessonType == QuestionType.LISTEN_CHOOSE_TRANS){
			if(AppInfo.isLanguageEnabled(0) || AppInfo.isLanguageEnabled(1)){
				isAvailable = true;
			}
		}else if(lessonType == QuestionType.WORD_CHOOSE_TRANS){
			isAvailable = true;
		}else if(lessonType == QuestionType.WORD_WRITE_TRANS){
			isAvailable = true;
		}
		return isAvailable;
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails. isPrimary stores the word's primary flag.
	 */
	private int insertWord(Word word, int favId) {
		ContentValues cv = new ContentValues();				
		cv.put("name", word.getName());				
		cv.put("langId", word.getLanguage());
		// ContentValues binds a Boolean as 1 or 0, which is what the isPrimary = 1 filters
		// elsewhere compare against.
		cv.put("isPrimary", word.isPrimary());
		cv.put("favId", favId);
		cv.put("transcription", word.getTranscription());
		cv.put("bookmark", word.getBookmark());
		// No audio value is written, so every new word starts with NULL audio and is picked up by
		// the next download pass.
		return (int)database.insert("word", null, cv);		
	}	
	
	/**
	 * The link is directed: getTranslations follows idWord to idTranslation, and
	 * getReverseTranslations follows it the other way.
	 */
	private void insertWordTranslation(int wordId, int translationId){
		ContentValues cv = new ContentValues();				
		cv.put("idWord", wordId);				
		cv.put("idTranslation", translationId);
		database.insert("word_translation", null, cv);
	}
	
	/**
	 * items[0] must be a FavoriteWordItem, and the rest must be Words. Only selected words are
	 * linked as translations of the first. The first word is inserted outside the transaction.
	 */
	public synchronized void importWordsInBackground(final List<ListItem> items){
		new Thread(new Runnable() {
		    public void run() {        	
		    	FavoriteWordItem itemFirst = (FavoriteWordItem)items.get(0);
		    	 Sample sample = itemFirst.getFavorite();
		    	 Word firstWord = itemFirst.getWord();
		    	// The first word is stored with whatever primary flag it already carries; nothing
		    	// here sets it.
		    	int firstId = insertWord(firstWord, sample.getId());
		    	insertResults(firstId, sample.getId());
		    	
		    	database.beginTransaction();
			    try{
				    // Starts at 1 to skip the FavoriteWordItem header. Unselected words are not
				    // stored.
				    for(int i=1; i<items.size(); i++){
				    	Word word = (Word) items.get(i);
				    	if(word.isSelected()){
				    		int secondId = insertWord(word, sample.getId());
				    		insertWordTranslation(firstId, secondId);
				    		insertResults(secondId, sample.getId());
				    	}
				    }
			    }finally{
					database.setTransactionSuccessful();
					database.endTransaction();
			    }
				downloadMissingAudio();
		    }
		}).start(); 
	}
	
	/**
	 * Reuses an existing primary word with the same lowercase name in the latest favorite, with its
	 * result rows.
	 */
	public void insertWordFromDictionary(final WordMatch match){
		new Thread(new Runnable() {
		    public void run() {
		    	match.getWord().setPrimary(true);
		    	Sample sample = getLastFavorite();
		    	// Returns -1 when no primary word in the favorite has the same lowercased name,
		    	// and only in that case is a new primary word inserted with its result rows.
		    	int firstId = findPrimaryWordId(match.getWord(), sample.getId());
		    	if(firstId == -1){//no primary word with this name in the favorite yet
		    		firstId = insertWord(match.getWord(), sample.getId());
		    		insertResults(firstId, sample.getId());
		    	}
    			
    			database.beginTransaction();
			    try{
			    	// A new translation word row is inserted every time, even when the primary
			    	// word was reused and already has this translation.
			    	Word word = new Word(match.getName(), match.getLanguage());
			    	int secondId = insertWord(word, sample.getId());
			    	insertWordTranslation(firstId, secondId);
			    	insertResults(secondId, sample.getId());
			    }finally{
					database.setTransactionSuccessful();
					database.endTransaction();
			    }
				downloadMissingAudio();
		    }
		}).start();
	}
	
	/**
	 * Each word is marked primary and inserted with its translations in its own transaction,
	 * rather than in one transaction for the whole list. The audio pass starts once, after the
	 * last word.
	 */
	public synchronized void addWordsInBackground(final List<Word> wordList, final Sample sample){	
		new Thread(new Runnable() {
		    public void run() {   	
		    	for(Word word: wordList){	    		 		    				    				    		
		    		try{
		    			database.beginTransaction();		    		
		    			word.setPrimary(true);
		    			int firstId = insertWord(word, sample.getId());
		    			insertResults(firstId, sample.getId());
		    			for(Word tran: word.getTranslations()){
		    				int secondId = insertWord(tran, sample.getId());
		    				insertWordTranslation(firstId, secondId);
		    				insertResults(secondId, sample.getId());
		    			}
					} finally{
						database.setTransactionSuccessful();		   
						database.endTransaction();
					}	    			    		
		    	}
		    	downloadMissingAudio();
		    }
		}).start();
	}

	/**
	 * Looks for an exact match on the lowercased title in any favorite, whether the word is
	 * primary or not. Returns null when nothing matches. The third value passed to the constructor
	 * here is favId.
	 */
	public Word findWordByName(String title) {
		Word word = null;
		String sql = "SELECT id, name, favId FROM word WHERE name ='" +
			AppInfo.escapeString(title.toLowerCase()) + "' LIMIT 1";
		Cursor cursor = database.rawQuery(sql, null);

    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {		      
    		word = new Word(cursor.getInt(0), cursor.getString(1), 
	            		cursor.getInt(2));
    		cursor.moveToNext();
    	}
    	cursor.close();
	    return word;
	}
	
	/**
	 * When no favorite has this id, it falls back to getLastFavorite. For example, a deleted id
	 * yields the newest favorite, or a newly created default one.
	 */
	public Sample getFavoriteById(int id) {
		Sample sample = null;
	    String sql = "SELECT id, name, color, image FROM favorite WHERE id=" + id;
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	      sample = new Sample(cursor.getInt(0), cursor.getString(1), 
	    		  cursor.getString(2), cursor.getString(3));
	      cursor.moveToNext();
	    }
	    cursor.close();
	    if(sample == null){
	    	sample = getLastFavorite();
	    }	    
	    return sample;
	}
	
	/**
	 * Returns -1 when no matching primary word exists in the favorite; insertWordFromDictionary
	 * tests for that value.
	 */
	private int findPrimaryWordId(Word word, int favId) {	
		int wordId = -1;
		String sql = "SELECT id FROM word WHERE favId =" + favId + 
				" AND isPrimary = 1 AND name ='" + AppInfo
				.escapeString(word.getName().toLowerCase()) + "' LIMIT 1";
				
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	    	 wordId = cursor.getInt(0);
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return wordId;
	}
	
	/**
	 * Runs on the caller's thread, targets the newest favorite, stores each word's primary flag as
	 * given, and does not start an audio pass.
	 */
	public void addWordsToFavorite(List<Word> words){
		Sample sample = getLastFavorite();								
		database.beginTransaction();		
		try{
			for(Word word: words){
				int firstId = insertWord(word, sample.getId());
				insertResults(firstId, sample.getId());
				for(Word tran: word.getTranslations()){
					int secondId = insertWord(tran, sample.getId());
					insertWordTranslation(firstId, secondId);
					insertResults(secondId, sample.getId());
				}
			}
		}finally{
			database.setTransactionSuccessful();
			database.endTransaction();
		}		
	}
	
	/**
	 * Writes only the audio blob, keyed by id. It is called from the download thread, once per
	 * word downloaded.
	 */
	private void updateWordAudio(Word word){
		ContentValues cv = new ContentValues();
		cv.put("audio", word.getAudio());
		database.update("word", cv, "id =" + word.getId(), null);
	}

	/**
	 * Returns every word of the favorite that already has audio, primary or not. The language
	 * filter is an int stored in Settings under the PlayerActivity class name, and -1 means no
	 * filter.
	 */
	public List<Word> getWordsSorted(Sample favorite,
			FilterOption option) {
		List<Word> list = new ArrayList<>();

		int languageId = Settings.getInstance(context).getIntValue(PlayerActivity.class.getName());
		String languageClause = "";
		if(languageId != -1){
			languageClause = " AND langId = " + languageId;
		}
		String orderClause = "";
		// The date sorts use id as the insertion order. A filter type not listed here adds no
		// ORDER BY, so SQLite decides the order.
		if(option.getType() == FilterType.NAME_DOWN){
			orderClause = " ORDER BY name DESC";
		}else if(option.getType() == FilterType.NAME_UP){
			orderClause = " ORDER BY name asc ";
		}else if(option.getType() == FilterType.DATE_DOWN){
			orderClause = " ORDER BY id DESC";
		}else if(option.getType() == FilterType.DATE_UP){
			orderClause = " ORDER BY id asc";
		}else if(option.getType() == FilterType.RANDOM){
			orderClause = " ORDER BY RANDOM()";
		}
		
		// languageClause and orderClause each begin with a space, so joining the strings as they
		// are still gives valid SQL.
		String sql = "SELECT id, name, langId, errorCount, transcription, bookmark FROM word WHERE favId =" +
			favorite.getId() + " AND audio IS NOT NULL " +
			languageClause + orderClause;

		Cursor cursor = database.rawQuery(sql, null);

    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {    		
    		Word word = new Word(cursor.getInt(0), cursor.getString(1), 
	            		cursor.getInt(2), cursor.getString(5));
    		word.setRank(cursor.getInt(3));
    		word.setTranscription(cursor.getString(4));
    		list.add(word);
    		cursor.moveToNext();
    	}
    	cursor.close();
	    return list;
	}
	
	/**
	 * Searches primary words of the favorite whose own name or any translation's name contains the
	 * title. Because the joins are inner joins, a primary word with no translation link is never
	 * returned. Each returned word carries all its translations.
	 */
	public List<Word> searchWords(Sample sample, String title, FilterOption sortOption, FilterOption option){
		List<Word> list = new ArrayList<>();
		
		String filterClause = "";
		if(option.getType() == FilterType.LEARN){
			// These clauses begin with AND and end with a space; they follow the title condition's
			// closing parenthesis.
			filterClause = "AND w.errorCount < 6 ";
		}else if(option.getType() == FilterType.LEARNED){
			filterClause = "AND w.errorCount >= 6 ";
		}else if(option.getType() == FilterType.ERRORS){
			// The decrement skips -2, so a word at 0 drops to -1 after one wrong answer, which
			// this filter does not catch. A second wrong answer takes it to -3, which it does.
			filterClause = "AND w.errorCount < -1 ";
		}
		
		String orderClause = "";
		if(sortOption.getType() == FilterType.NAME_DOWN){
			orderClause = "ORDER BY w.name DESC";
		}else if(sortOption.getType() == FilterType.NAME_UP){
			orderClause = "ORDER BY w.name asc ";
		}else if(sortOption.getType() == FilterType.DATE_DOWN){
			orderClause = "ORDER BY w.id DESC";
		}else if(sortOption.getType() == FilterType.DATE_UP){
			orderClause = "ORDER BY w.id asc";
		}else if(sortOption.getType() == FilterType.LABEL){
			orderClause = "ORDER BY w.bookmark DESC";
		}
		
		String sql = "SELECT w.id, w.name, w.langId, w.errorCount, w.transcription, w.bookmark, " +
				"t.id, t.name, t.langId, t.errorCount FROM word w join word_translation wt on w.id = wt.idWord " +
				"join word t on t.id = wt.idTranslation WHERE w.favId =" + sample.getId() + 
				" AND w.isPrimary = 1 AND (w.name LIKE '%" +
				AppInfo.escapeString(title) + "%' OR t.name LIKE '%" +
				AppInfo.escapeString(title) + "%') " + filterClause + orderClause;

		Cursor cursor = database.rawQuery(sql, null);

    	cursor.moveToFirst();
    	// The -1 sentinel makes the first row always start a new word.
    	int previousId = -1;
    	
    	// rows come one per translation; consecutive rows of the same word are grouped
    	Word lastWord = null;
    	ArrayList<Word> translations = new ArrayList<>();
    	while (!cursor.isAfterLast()) {
    		int itemId = cursor.getInt(0);
    		// Grouping works only when all rows of one word come back consecutively. A word whose
    		// rows are split by the sort order shows up more than once.
    		if(previousId != itemId){
    			if(lastWord != null){
    				lastWord.setTranslations(translations);
    				list.add(lastWord);
    			}
    			lastWord = new Word(cursor.getInt(0), cursor.getString(1), 
		            		cursor.getInt(2), cursor.getString(5));
        		lastWord.setRank(cursor.getInt(3));
        		lastWord.setTranscription(cursor.getString(4));
    			previousId = itemId;
    			translations = new ArrayList<>();      			
    		}

    		// Translations are built with a null bookmark, since the query does not select
    		// t.bookmark.
    		Word translation = new Word(cursor.getInt(6), cursor.getString(7),
    				cursor.getInt(8), null);
    		translation.setRank(cursor.getInt(9));
    		translations.add(translation);
    		cursor.moveToNext();
    	}
    	
    	// Adds the last word, whose group is never closed inside the loop.
    	if(lastWord != null){
			lastWord.setTranslations(translations);
			list.add(lastWord);
		}
    	
    	cursor.close();
    	cursor.close();
		return list;
	}
	
	/**
	 * Returns null when no row has this id. Otherwise the word comes with its translations, using
	 * the reverse lookup when it has no forward links.
	 */
	public Word getWordById(int id) {
		Word word = null;		
	    String sql = "SELECT id, name, langId, transcription, bookmark from word where id = " + id;
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	    	word = new Word(cursor.getInt(0), cursor.getString(1), 
            		cursor.getInt(2), cursor.getString(4));
	    	word.setTranscription(cursor.getString(3));
	    	word.setTranslations(getTranslations(word));
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return word;
	}
	
	/**
	 * Follows the links forward first. If there are none, it returns the words that list this one
	 * as a translation. For a stored pair A→B, getTranslations(A) gives [B] and getTranslations(B)
	 * gives [A].
	 */
	public List<Word> getTranslations(Word word) {
   	 	List<Word> list = new ArrayList<>();
	    String sql = "SELECT id, name, langId, bookmark FROM word WHERE id IN (SELECT idTranslation " +
	    		"FROM word_translation WHERE idWord =" + word.getId() + " )";
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
    		list.add(new Word(cursor.getInt(0), cursor.getString(1),
    				cursor.getInt(2), cursor.getString(3)));
    		cursor.moveToNext();
    	}

	    cursor.close();
	    if(list.size() == 0){
	    	list = getReverseTranslations(word);
	    }
	    return list;
	}	
	
	/**
	 * Collects every word whose idWord link points at this word; an empty list when there is none.
	 */
	private List<Word> getReverseTranslations(Word word) {
		List<Word> list = new ArrayList<>();

		String sql = "SELECT id, name, langId, bookmark FROM word WHERE id IN (SELECT idWord " +
				"FROM word_translation WHERE idTranslation =" + word.getId() + " )";

		Cursor cursor = database.rawQuery(sql, null);

    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		list.add(new Word(cursor.getInt(0), cursor.getString(1), 
    				cursor.getInt(2), cursor.getString(3)));
    		cursor.moveToNext();
    	}

	    cursor.close();
	    return list;
	}

	public void deleteWords(List<Word> list) {	
		for(Word word: list){
			deleteWord(word);
		}
	}
	
	/**
	 * Deletes the word row, the translation words it links to and those links, and then this
	 * word's own result rows. Links in which this word is the translation are not touched.
	 */
	public void deleteWord(Word word) {
    	database.delete("word", "id = " + word.getId() , null);
		
		deleteTranslations(word.getId());
		deleteResultsForWord(word.getId());
	}
	
	/**
	 * The word rows must be deleted before the links, because the first statement finds those
	 * words through word_translation.
	 */
	private void deleteTranslations(int id){
		String sql = "DELETE FROM word where id IN( SELECT idTranslation from word_translation where idWord =" + id + " )";
		database.execSQL(sql);
		sql = "DELETE FROM word_translation where idWord =" + id;
		database.execSQL(sql);
	}
	
	private void deleteResultsForWord(int id){
		String sql = "DELETE FROM result where idWord =" + id;
		database.execSQL(sql);
	}
	
	private void deleteResultsForFavorite(int id){
		String sql = "DELETE FROM result where idFavorite =" + id;
		database.execSQL(sql);
	}
	
	private void deleteTranslationsForFavorite(int id){
		String sql = "DELETE FROM word_translation where idWord IN(SELECT id from word where favId =" + id + ")";
		database.execSQL(sql);
	}
	
	private void deleteWordsForFavorite(int id){
		String sql = "DELETE FROM word where favId =" + id;
		database.execSQL(sql);
	}
	
	/**
	 * The name is bound as a parameter wrapped in % on both sides, so any % or _ inside the name
	 * still act as LIKE wildcards. Filter types not listed here give no ORDER BY.
	 */
	public List<BackupHistory> getHistory(FilterOption option, String name) {
		String orderClause = "";
		if(option.getType() == FilterType.NAME_DOWN){
			orderClause = "ORDER BY name DESC";
		}else if(option.getType() == FilterType.NAME_UP){
			orderClause = "ORDER BY name asc ";
		}else if(option.getType() == FilterType.DATE_DOWN){
			orderClause = "ORDER BY date DESC";
		}else if(option.getType() == FilterType.DATE_UP){
			orderClause = "ORDER BY date asc";
		}else if(option.getType() == FilterType.POPULARITY_DOWN){
			orderClause = "ORDER BY count DESC";
		}
		
	    List<BackupHistory> list = new ArrayList<>();
	    String sql = "SELECT id, name, langId, count from history WHERE name LIKE ? " + orderClause;
	    Cursor cursor = database.rawQuery(sql, new String[]{"%" + name + "%"});

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	    	list.add(new BackupHistory(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
	    	cursor.moveToNext();
	    }

	    cursor.close();
	    return list;
	}
	
	/**
	 * Looks up an entry by exact name and language. If none exists, a new one is inserted with
	 * count 1; otherwise the existing count is raised and its date refreshed.
	 */
	public void addToHistory(Word word){
		BackupHistory entry = findHistory(word);
		if(entry == null){
			ContentValues cv = new ContentValues();				
			cv.put("name", word.getName());				
			cv.put("langId", word.getLanguage());
			cv.put("count", 1);
			cv.put("date", System.currentTimeMillis());
			database.insert("history", null, cv);
		}else{
			incrementHistoryCount(entry);
		}
	}
	
	private void incrementHistoryCount(BackupHistory entry){
		ContentValues cv = new ContentValues();				
		// The new count comes from the value read earlier, not from SQL arithmetic. An entry read
		// with count 3 is written back as 4.
		cv.put("count", entry.getCount() + 1);
		cv.put("date", System.currentTimeMillis());
		database.update("history", cv, "id =" + entry.getId(), null);
	}
	
	private BackupHistory findHistory(Word word){
		BackupHistory entry = null;
	    String sql = "SELECT id, name, langId, count from history where name = ? AND langId =" + word.getLanguage();
	    		
	    // String.valueOf turns a null name into the text "null" rather than binding a null. When
	    // several rows match, the loop keeps the last one read.
	    Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(word.getName())});

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	    	entry = new BackupHistory(cursor.getInt(0), 
					cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return entry;
	}

	public void deleteHistoryEntries(List<BackupHistory> list) {
		for(BackupHistory entry: list){
			database.delete("history", "id = " + entry.getId() , null);
		}
	}

	public void clearHistory() {
		// The id >-1 condition matches every row with a non-negative id.
		database.delete("history", "id >-1" , null);
	}

	/**
	 * isError holds the time of the last wrong answer, so the most recently missed word comes
	 * first. lastWordId excludes the previous word. If no error rows match, this falls back to a random
	 * word.
	 */
	public Word getErrorWord(QuestionType type, int favoriteId, boolean selected, int lastWordId) {
		Word word = null;
		
		String languageClause = "";
		// When selected is true, the language comes from Settings' native language. Otherwise a
		// per-type int is read from Settings, keyed by the type's name, and -1 means no language
		// filter.
		if(selected){
			languageClause = " AND w.langId = " + AppInfo.getLanguageCode(Settings.getInstance(context).getNativeLanguage());
		}else{			
			int languageId = Settings.getInstance(context).getIntValue(type.toString());
			if(languageId != -1){
				languageClause = " AND w.langId = " + languageId;
			}
		}
		
		// Types that need audio leave out words whose audio has not been downloaded yet.
		if(LearnSession.needsAudio(type)){
			languageClause += " AND w.audio IS NOT NULL"; 
		}
		
	    String sql = "SELECT w.id, w.name, w.langId, r.id, w.errorCount, w.transcription, w.bookmark " +
	    		"from word w join result r on w.id=r.idWord WHERE r.type = '" + type.toString() + "'" +
	    		" AND r.idFavorite = " + favoriteId + languageClause +
	    		" AND r.isError>0 AND w.id<>" + lastWordId + " ORDER BY r.isError DESC LIMIT 1";
	    Cursor cursor = database.rawQuery(sql, null);

	    // No result row of this type is marked wrong, apart from the excluded lastWordId, so the
	    // choice passes to getRandomWord.
	    if(cursor.getCount() == 0){
	    	cursor.close();
	    	return getRandomWord(type, favoriteId, selected, lastWordId);
	    }
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		      
	    	word = new Word(cursor.getInt(0), cursor.getString(1), 
	    			cursor.getInt(2), cursor.getString(6));
	    	// Costs one more query for the translations of the returned word.
	    	word.setTranslations(getTranslations(word));
	    	word.setResultId(cursor.getInt(3));
	    	word.setRank(cursor.getInt(4));
	    	word.setTranscription(cursor.getString(5));
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return word;
	}
		
	/**
	 * Picks at random among up to 5 of the least practised rows, the lowest r.count, that are not
	 * marked wrong and belong to words not yet learned. If none qualify, it retries without the
	 * errorCount<6 limit, then falls back to getRandomWord.
	 */
	public Word getRandomLearnWord(QuestionType type, int favoriteId, boolean selected, int lastWordId) {

		String languageClause = "";
		if(selected){
			languageClause = " AND w.langId = " + AppInfo.getLanguageCode(Settings.getInstance(context).getNativeLanguage());
		}else{			
			int languageId = Settings.getInstance(context).getIntValue(type.toString());
			if(languageId != -1){
				languageClause = " AND w.langId = " + languageId;
			}
		}
		
		if(LearnSession.needsAudio(type)){
			languageClause += " AND w.audio IS NOT NULL"; 
		}		
		
	    String sql = "SELECT w.id, w.name, w.langId, r.id, w.errorCount, w.transcription, w.bookmark " +
	    		"from word w join result r on w.id=r.idWord WHERE r.type = '" + type.toString() + "'" +
	    		" AND r.idFavorite = " + favoriteId + languageClause + 		
	    		" AND r.isError=0 AND w.errorCount<6 AND w.id<>" + lastWordId + " ORDER BY r.count LIMIT 5";
	    Cursor cursor = database.rawQuery(sql, null);

	    if(cursor.getCount() == 0){
	    	cursor.close();
	    	sql = "SELECT w.id, w.name, w.langId, r.id, w.errorCount, w.transcription, w.bookmark " +
		    		"from word w join result r on w.id=r.idWord WHERE r.type = '" + type.toString() + "'" +
		    		" AND r.idFavorite = " + favoriteId + languageClause + 		
		    		" AND r.isError=0 AND w.id<>" + lastWordId + " ORDER BY r.count LIMIT 5";	    			    	
		    cursor = database.rawQuery(sql, null);
	    }
	    
	    if(cursor.getCount() == 0){
	    	cursor.close();
	   	    return getRandomWord(type, favoriteId, selected, lastWordId);
	    }
	    Word word = null;
	    // nextInt draws from 0 up to one less than the row count. With 3 rows it returns 0, 1 or
	    // 2, and the loop below builds only the word at that index.
	    int random = new Random().nextInt(cursor.getCount());
	    
	    cursor.moveToFirst();

	    int index = 0;
	    while (!cursor.isAfterLast()) {
	    	if(random == index){
	    		word = new Word(cursor.getInt(0), cursor.getString(1), 
                		cursor.getInt(2), cursor.getString(6));
	    		word.setTranslations(getTranslations(word));
	    		word.setResultId(cursor.getInt(3));
	    		word.setRank(cursor.getInt(4));
	    		word.setTranscription(cursor.getString(5));
	    	}
	    	index++;
	      cursor.moveToNext();
	    }
	    cursor.close();
	    return word;
	}

	/**
	 * Moves each word, its result rows, and the result rows and word rows of its forward
	 * translations to the target favorite, all in one transaction. Words that list this word as
	 * their translation stay where they are.
	 */
	public void moveWordsToFavorite(List<Word> list, Sample sample){
		database.beginTransaction();		
		try{
			for(Word word: list){
				ContentValues cv = new ContentValues();				
				cv.put("favId", sample.getId());
				database.update("word", cv, "id =" + word.getId(), null);
				ContentValues cv2 = new ContentValues();				
				cv2.put("idFavorite", sample.getId());
				database.update("result", cv2, "idWord =" + word.getId(), null);
				
				String sql = "UPDATE result set idFavorite=" + sample.getId() +						
				" WHERE idWord IN(SELECT idTranslation from word_translation WHERE idWord=" + word.getId() + ")";
				database.execSQL(sql);
				
				sql = "UPDATE word set favId=" + sample.getId() +  						
					" WHERE id IN(SELECT idTranslation from word_translation WHERE idWord=" + word.getId() + ")";					
				database.execSQL(sql);						
			}
		}finally{
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
	
	/**
	 * Prefers a random unlearned word of the favorite that has a result row of this type, then
	 * retries with learned words included. lastWordId is excluded both times, so a favorite whose
	 * only eligible word is lastWordId gives null.
	 */
	public Word getRandomWord(QuestionType type, int favoriteId, boolean selected, int lastWordId) {

		String languageClause = "";
		
		if(selected){
			languageClause = " AND w.langId = " + AppInfo.getLanguageCode(Settings.getInstance(context).getNativeLanguage());
		}else{
			int languageId = Settings.getInstance(context).getIntValue(type.toString());
			if(languageId != -1){
				languageClause = " AND w.langId = " + languageId;
			}
		}
		
		if(LearnSession.needsAudio(type)){
			languageClause += " AND w.audio IS NOT NULL"; 
		}
		
		
	    String sql = "SELECT w.id, w.name, w.langId, r.id, w.errorCount, w.transcription, w.bookmark " +
	    		"from word w join result r on w.id=r.idWord WHERE r.type = '" + type.toString() + "'" +
	    		" AND w.errorCount<6 AND r.idFavorite = " + favoriteId + languageClause + " AND w.id<>" +
	    		lastWordId + " ORDER BY RANDOM() LIMIT 1";
	    Cursor cursor = database.rawQuery(sql, null);
	    
	    if(cursor.getCount() == 0){
	    	cursor.close();
	    	sql = "SELECT w.id, w.name, w.langId, r.id, w.errorCount, w.transcription, w.bookmark " +
		    		"from word w join result r on w.id=r.idWord WHERE r.type = '" + type.toString() + "'" +		    		
		    		" AND r.idFavorite = " + favoriteId + languageClause + " AND w.id<>" +
		    		lastWordId + " ORDER BY RANDOM() LIMIT 1";
		    cursor = database.rawQuery(sql, null);
	    }
	    
	    
	    // When the retry is empty too, the loop does not run and word stays null.
	    cursor.moveToFirst();
	    Word word = null;
	    while (!cursor.isAfterLast()) {
	    	word = new Word(cursor.getInt(0), cursor.getString(1), 
              		cursor.getInt(2), cursor.getString(6));
	    	word.setTranslations(getTranslations(word));
	    	word.setResultId(cursor.getInt(3));
    		word.setRank(cursor.getInt(4));
    		word.setTranscription(cursor.getString(5));
	      cursor.moveToNext();
	    }
	    cursor.close();	
	    return word;
	}

	/**
	 * Adds one row for every QuestionType value, including types that have no lesson row. count
	 * and isError are not set here, so they take the table's defaults.
	 */
	private void insertResults(int id, int favoriteId) {
		for(QuestionType type: QuestionType.values()){
			ContentValues cv = new ContentValues();
			cv.put("idWord", id);
			cv.put("idFavorite", favoriteId);
			cv.put("type", type.toString());
			database.insert("result", null, cv);
			Log.i("MyLog", cv.toString());
		}
	}
	
	/**
	 * word.getScore() holds the result row id, which the learn queries set through setScore.
	 */
	public void markWordWrong(Word word) {
		ContentValues cv = new ContentValues();				
		cv.put("isError", System.currentTimeMillis());
		database.update("result", cv, "id =" + word.getResultId(), null);
		updateErrorCount(word, false);
	}

	/**
	 * Adds answerCount to the row's count, which getRandomLearnWord sorts on. It then clears
	 * isError, taking the row out of getErrorWord's pool, and raises errorCount; reaching 6 marks
	 * the word learned.
	 */
	public void addCorrectAnswer(Word word, int answerCount) {
		String sql = "UPDATE result set count = count +" + answerCount +						
	        " WHERE id =" + word.getResultId();
		database.execSQL(sql);
		String sql2 = "UPDATE result set isError = '0' WHERE id =" + word.getResultId();
		database.execSQL(sql2);
		updateErrorCount(word, true);
	}
	
	/**
	 * With fewer than 2 primary words, this shows a dialog that can't be cancelled on the stored
	 * context and returns false. It must therefore run on the UI thread with a context that can
	 * show dialogs.
	 */
	public boolean hasEnoughWords(int favoriteId, final String color) {
		boolean hasWords = false;
		String sql = "SELECT count(id) from word where favId = " + favoriteId + " AND isPrimary = 1";

		Cursor cursor = database.rawQuery(sql, null);
    
    	int count = 0;
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		
	    	count = cursor.getInt(0);
	      cursor.moveToNext();
	    }
	    cursor.close();

	    if(count < 2){
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
	         builder.setTitle(context.getString(R.string.add_more_words_to_start_this_exercise));
	         builder.setCancelable(false);
	         builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int id) {
	                 dialog.cancel();

	 			}
	         });
	         final AlertDialog alert = builder.create();
	         alert.setOnShowListener(new DialogInterface.OnShowListener() {
	        	    @Override
	        	    public void onShow(DialogInterface dialog) {
	        	        // The button exists only once the dialog is shown, which is why its colour
	        	        // is set in the OnShowListener. Color.parseColor throws
	        	        // IllegalArgumentException for an unparsable color string.
	        	        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
	        	        positiveButton.setTextColor(Color.parseColor(color));
	        	    }
	         });
	         alert.show();
	    }else{
	    	hasWords = true;
	    }
	    return hasWords;
	}
	
	/**
	 * Counts words of the favorite that have audio, primary or not, limited to all languages,
	 * language 0 or language 1 according to AppInfo. Fewer than 2 shows the audio-not-downloaded
	 * dialog and returns false.
	 */
	public boolean hasEnoughAudioWords(int favoriteId, final String color) {
		boolean hasWords = false;
		String clause = "";
		if(AppInfo.isAllLanguages()){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND audio IS NOT NULL";
		}else if(AppInfo.isLanguageEnabled(0)){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 0 AND audio IS NOT NULL";
		}else if(AppInfo.isLanguageEnabled(1)){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 1 AND audio IS NOT NULL";
		}
		
		Cursor cursor = database.rawQuery(clause, null);
    
		int count = 0;
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		
	    	count = cursor.getInt(0);
	      cursor.moveToNext();
	    }
	    cursor.close();

	    if(count < 2){
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	 builder.setTitle(R.string.attention);
	         builder.setMessage(context.getString(R.string.audio_not_downloaded_message));
	         builder.setCancelable(false);
	         builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int id) {
	                 dialog.cancel();
	 			}
	         });
	         final AlertDialog alert = builder.create();
	         alert.setOnShowListener(new DialogInterface.OnShowListener() {
	        	    @Override
	        	    public void onShow(DialogInterface dialog) {
	        	        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
	        	        positiveButton.setTextColor(Color.parseColor(color));
	        	    }
	         });
	         alert.show();
	    }else{
	    	hasWords = true;
	    }
	    return hasWords;
	}
	
	/**
	 * Counts primary words across all favorites. The result is true only above 10, so exactly 10
	 * gives false.
	 */
	public boolean hasPrimaryWords() {
		boolean hasEnough = false;
		String sql = "SELECT count(id) from word where isPrimary = 1";

		Cursor cursor = database.rawQuery(sql, null);
    
    	int count = 0;
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		
	    	count = cursor.getInt(0);
	      cursor.moveToNext();
	    }
	    cursor.close();

	    if(count > 10){
	    	hasEnough = true;
	    }
	    return hasEnough;
	}
	
	/**
	 * Builds up to 25 candidates: up to 25 random words from the favorite in the language derived
	 * from the original's language, with the rest filled from WordDatabase2. With more than 20
	 * candidates it returns 4 options; otherwise it returns the candidates as they are.
	 */
	public List<Word> getQuizWords(Word original, int favoriteId) {
		ArrayList<Word> list = new ArrayList<>();
		String sql = "SELECT id, name, langId, bookmark from word where langId = " + 
				AppInfo.getLanguageCode(original.getLanguage()) + 
				" AND favId=" + favoriteId + " ORDER BY RANDOM() LIMIT 25";
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
		    list.add(new Word(cursor.getInt(0), cursor.getString(1), 
		    		cursor.getInt(2), cursor.getString(3)));
		      cursor.moveToNext();
		}
	    cursor.close();

	    if(list.size() < 25){
		    list.addAll(WordDatabase2.getInstance(context).
		    		loadWords(AppInfo.getLanguageCode(original.getLanguage()), 
		    				25 - list.size()));
	    }
	    
	    // pick four options: one real translation at a random position, the rest distinct distractors
	    if(list.size() > 20){	    	
	    	ArrayList<Word> result = new ArrayList<>();
			Random random = new Random();
			int randomResult = random.nextInt(4);
			// A distractor is added only when its name is not already among the options and is not
			// one of the original's translations. Fewer than 3 such names keep this loop running.
			for(int i=0; true; i++){
				// The translation is always added, because at most randomResult (3 or fewer)
				// distractors can join before i reaches it. It lands after however many were
				// accepted. With randomResult 2 and a rejected duplicate at i=1, it ends up at
				// index 1.
				if(i == randomResult){
					// With exactly 1 translation, index 0 is used.
					int wordIndex = original.getTranslations().size() - 1;
					if(wordIndex !=0){
						wordIndex = random.nextInt(original.getTranslations().size());
					}
				    result.add(original.getTranslations().get(wordIndex));
				}else{
					int index = random.nextInt(list.size());
					Word word = list.get(index);
					boolean nameExists = false;
					for(Word tran: result){
						if(tran.matchesName(word.getName())){
							nameExists = true;
						}
					}
					if(original.hasTranslation(word.getName())){
						nameExists = true;
					}
					if(!nameExists){
						result.add(word);
					}
				}
				if(result.size() == 4){
					break;
				}
			}
			return result;
	    }else{
	    	return list;
	    }
	}
	
	/**
	 * Works like getQuizWords, except that it queries the original's own language code directly
	 * and the correct option is the original word itself. Distractors are rejected by an exact
	 * name match against it.
	 */
	public List<Word> getQuizOptions(Word original, int favoriteId) {
		ArrayList<Word> list = new ArrayList<>();
		String sql = "SELECT id, name, langId, bookmark from word where langId = " + 
				original.getLanguage() + 
				" AND favId=" + favoriteId + "  ORDER BY RANDOM() LIMIT 25";
	    Cursor cursor = database.rawQuery(sql, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
		    list.add(new Word(cursor.getInt(0), cursor.getString(1), 
		    		cursor.getInt(2), cursor.getString(3)));
		      cursor.moveToNext();
		}
	    cursor.close();

	    if(list.size() < 25){
		    list.addAll(WordDatabase2.getInstance(context).
		    		loadWords(original.getLanguage(), 
		    				25 - list.size()));
	    }
	    
	    if(list.size() > 20){	    	
	    	ArrayList<Word> result = new ArrayList<>();
			Random random = new Random();
			int randomResult = random.nextInt(4);
			for(int i=0; true; i++){
				if(i == randomResult){				    
				    result.add(original);
				}else{
					int index = random.nextInt(list.size());
					Word word = list.get(index);
					boolean nameExists = false;
					for(Word tran: result){
						if(tran.matchesName(word.getName())){
							nameExists = true;
						}
					}
					if(!nameExists && !word.getName().equals(original.getName())){
						result.add(word);
					}
				}
				if(result.size() == 4){
					break;
				}
			}
			return result;
	    }else{
	    	return list;
	    }
	}

	/**
	 * True when no word of the favorite lacks audio, within the same language filter as
	 * hasEnoughAudioWords.
	 */
	public boolean hasAllAudio(int favoriteId) {
		boolean hasAll = false;
		String clause = "";
		if(AppInfo.isAllLanguages()){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND audio IS NULL";
		}else if(AppInfo.isLanguageEnabled(0)){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 0 AND audio IS NULL";
		}else if(AppInfo.isLanguageEnabled(1)){
			clause = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 1 AND audio IS NULL";
		}
		
	    Cursor cursor = database.rawQuery(clause, null);
	    
	    int count = 0;
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {		
	    	count = cursor.getInt(0);
	    	cursor.moveToNext();
	    }
	    cursor.close();
	    
	    if(count == 0){
	    	hasAll = true;
	    }
	    
	    return hasAll;
	}

	/**
	 * Searches all favorites. When none of the three language conditions hold, the clause stays
	 * empty, no query runs, and the list comes back empty.
	 */
	private List<Word> getWordsWithoutAudio() {
		List<Word> result = new ArrayList<>();
		String clause = "";
		if(AppInfo.isAllLanguages()){
			clause = "SELECT id, name, langId, bookmark from word where audio IS NULL";
		}else if(AppInfo.isLanguageEnabled(0)){
			clause = "SELECT id, name, langId, bookmark from word where langId = 0 AND audio IS NULL";
		}else if(AppInfo.isLanguageEnabled(1)){
			clause = "SELECT id, name, langId, bookmark from word where langId = 1 AND audio IS NULL";
		}
		if(clause.length() > 0){
			Cursor cursor = database.rawQuery(clause, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	result.add(new Word(cursor.getInt(0), cursor.getString(1), 
	    				cursor.getInt(2), cursor.getString(3)));
		    	cursor.moveToNext();
		    }
		    cursor.close();
		}
		return result;
	}
	
	/**
	 * The query runs on the caller's thread; the downloads run on a new thread, one word at a
	 * time. A null result leaves that word's audio NULL for a later pass. Each audio is saved as
	 * soon as it arrives, so an exception ends the pass but keeps the earlier downloads.
	 */
	private void downloadMissingAudio(){
		List<Word> list = getWordsWithoutAudio();
		if(list.size()>0){
			new Thread(){
				public void run(){
					audioLoading = true;
					for(Word word: list){
						try{
							// The URL is chosen by the word's language, and the word's name is
							// passed along with it.
							byte[] array = AudioLoader.download(AppInfo.getAudioUrl(word.getLanguage()), word.getName());
							if(array != null){
								word.setAudio(array);
								updateWordAudio(word);
							}
						}catch(Exception e){
							audioLoading = false;
							e.printStackTrace();
							break;
						}
					}
					audioLoading = false;
				}
			}.start();
		}
	}

	public void updateBookmark(Word word) {
		ContentValues cv = new ContentValues();		
		cv.put("bookmark", word.getBookmark());		
		database.update("word", cv, "id =" + word.getId(), null);
	}
	
	/**
	 * Columns are read by position in SELECT *: id, type, isLearn, range, count, favoriteId.
	 * Changing the table's column order would shift these values.
	 */
	public List<BackupLesson> getAllLessons(){
		ArrayList<BackupLesson> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from lesson", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupLesson lesson = new BackupLesson();
	    	lesson.setId(cursor.getInt(0));
	    	lesson.setType(cursor.getString(1));
	    	lesson.setIsLearn(cursor.getInt(2));
	    	lesson.setRange(cursor.getInt(3));
	    	lesson.setCount(cursor.getInt(4));
	    	lesson.setFavoriteId(cursor.getInt(5));
	    	list.add(lesson);
	    	  cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * Read by position: id, name, langId, isPrimary and favId at 0 to 4, then errorCount,
	 * transcription and bookmark at 6 to 8. Position 5 is skipped.
	 */
	public List<BackupWord> getAllWords(){
		ArrayList<BackupWord> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from word", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupWord word = new BackupWord();
	    	word.setId(cursor.getInt(0));
	    	word.setName(cursor.getString(1));
	    	word.setLangId(cursor.getInt(2));
	    	word.setIsPrimary(cursor.getInt(3));
	    	word.setFavId(cursor.getInt(4));	    	
	    	word.setErrorCount(cursor.getInt(6));
	    	word.setTranscription(cursor.getString(7));
	    	word.setBookmark(cursor.getString(8));
	    	list.add(word);
	    	  cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	public List<BackupWordTranslation> getAllTranslations(){
		ArrayList<BackupWordTranslation> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from word_translation", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupWordTranslation wordTranslation = new BackupWordTranslation();
	    	wordTranslation.setId(cursor.getInt(0));
	    	wordTranslation.setIdWord(cursor.getInt(1));
	    	wordTranslation.setIdTranslation(cursor.getInt(2));	    	
	    	list.add(wordTranslation);
	    	cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	public List<BackupResult> getAllResults(){
		ArrayList<BackupResult> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from result", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupResult result = new BackupResult();
	    	result.setId(cursor.getInt(0));
	    	result.setIdWord(cursor.getInt(1));
	    	result.setIdFavorite(cursor.getInt(2));
	    	result.setType(cursor.getString(3));
	    	result.setCount(cursor.getInt(4));
	    	// isError is copied as a string, whether it holds 0 or a time in milliseconds.
	    	result.setIsError(cursor.getString(5));	    	
	    	list.add(result);
	    	  cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * Positionally, date is read from column 3 and image from column 4, unlike the name, color,
	 * image order the inserts use.
	 */
	public List<BackupFavorite> getAllFavorites(){
		ArrayList<BackupFavorite> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from favorite", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupFavorite favorite = new BackupFavorite();
	    	favorite.setId(cursor.getInt(0));
	    	favorite.setName(cursor.getString(1));
	    	favorite.setColor(cursor.getString(2));
	    	favorite.setDate(cursor.getString(3));
	    	favorite.setImage(cursor.getString(4));   	
	    	list.add(favorite);
	    	  cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * History columns by position: id, name, date, langId, count.
	 */
	public List<BackupHistory> getAllHistory(){
		ArrayList<BackupHistory> list = new ArrayList<>();
		Cursor cursor = database.rawQuery("SELECT * from history", null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BackupHistory history = new BackupHistory();
	    	history.setId(cursor.getInt(0));
	    	history.setName(cursor.getString(1));
	    	history.setDate(cursor.getString(2));
	    	history.setLangId(cursor.getInt(3));
	    	history.setCount(cursor.getInt(4));
	    	list.add(history);
	    	  cursor.moveToNext();
	    }
	    cursor.close();
	    return list;
	}

	/**
	 * Matches on name and language rather than id, so any word row with the same name and language
	 * can supply the audio. Returns null when no row matches or its audio is NULL.
	 */
	public byte[] getWordAudio(Word w) {
		byte[] audio = null;
		String clause = "";	
			clause = "SELECT audio from word where name = ? AND langId = " + w.getLanguage() + 
					" LIMIT 1";
		if(clause.length() > 0){
		    Cursor cursor = database.rawQuery(clause, new String[]{String.valueOf(w.getName())});
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	audio = cursor.getBlob(0);
		    	cursor.moveToNext();
		    }
		    cursor.close();
		}
		return audio;
	}
	
	/**
	 * 6 marks a word as learned and 0 resets it. Translations are updated recursively. When marking
	 * learned, a toast is shown for each word that has a non-null translation list.
	 */
	public void setWordLearned(Word word, boolean isLearned){
		if(isLearned){
			word.setRank(6);
		}else{
			word.setRank(0);
		}
		ContentValues cv = new ContentValues();				
		// The rank is written into the errorCount column, so 6 puts a word in the learned filter
		// and 0 takes it back out.
		cv.put("errorCount", word.getRank());
		database.update("word", cv, "id =" + word.getId(), null);
		
		if(word.getTranslations() != null){
			for(Word w: word.getTranslations()){
				setWordLearned(w, isLearned);
			}
			if(isLearned){
				AppInfo.getInstance(context).showMessage(context.getString(R.string.learned));
			}
		}
	}
	
	/**
	 * A correct answer adds 1. A wrong answer subtracts 1, except that -2 becomes -3, so 0 goes to
	 * -1 and -1 goes to -3.
	 */
	private void updateErrorCount(Word w, boolean isIncrement) {
		if(isIncrement){
			w.setRank(w.getRank() + 1);	
		}else{
			// -2 is skipped when decrementing
			int rank = w.getRank() - 1;
			if(rank == -2){
				rank = -3;
			}
			w.setRank(rank);	
		}		
		// Hitting 6 on an increment goes through setWordLearned, which also updates the loaded
		// translations. From 6 a further increment writes 7 with no cascade, and a decrement from
		// 7 back to 6 is simply written.
		if(w.getRank() == 6 && isIncrement){
			setWordLearned(w, true);
		}else{
			ContentValues cv = new ContentValues();				
			cv.put("errorCount", w.getRank());
			database.update("word", cv, "id =" + w.getId(), null);
		}
	}
	
	/**
	 * Fills the passed word's audio from its row by id and returns the same object. It is left
	 * unchanged when no row has that id.
	 */
	public Word loadWordAudio(Word w) {
		String sql = "SELECT audio FROM word WHERE id =" + w.getId();
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			w.setAudio(cursor.getBlob(0));
		}
		cursor.close();
		return w;
	}
}
