/*
 * Exercises WordDatabase as the folder and exercise screens use it. It covers audio stored with
 * saved words, grading answers into error counts and results, the order LearnSession picks words
 * in, and the choice of quiz words and options. It also covers history, folders and lessons, and
 * moving and deleting words. setUp clears the app singletons, stores a new AudioServer's address
 * as the audio setting, and takes the folder from getLastFavorite. The helpers below read words
 * back through searchWords in DATE_UP order, so index 0 is the first word added.
 */
package dordelin.alldict.com.base.database;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;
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
import dordelin.alldict.com.base.entity.WordPair;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioLoader;
import dordelin.alldict.com.base.util.LearnSession;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13 (audio of saved words) and the WordDatabase rules the folders and exercises rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

    /**
     * The question type passed to each exercise query in these tests.
     */
    private static final QuestionType TYPE = QuestionType.WORD_CHOOSE_TRANS;

    private AudioServer audio;
    private Context context;
    private WordDatabase db;
    private Sample folder;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        audio = new AudioServer();
        TestHost.host(audio);
        context = RuntimeEnvironment.getApplication();
        db = WordDatabase.getInstance(context);
        folder = db.getLastFavorite();
    }

    @After
    public void tearDown() {
        audio.stop();
    }

    /**
     * house() gives maison (language 0, primary) a single language-1 translation, which is saved
     * and then read back with its audio.
     */
    @Test
    public void savedWordsGetTheirAudioAsBlob() throws Exception {
        db.addWordsToFavorite(Collections.singletonList(house("بيت")));
        WordDatabase.getInstance(context);
        Word saved = words(folder, FilterType.ALL).get(0);
        Word translation = saved.getTranslations().get(0);
        // Polls up to 200 times at 50 ms while idling the main looper, so the background download
        // can deliver. loadWordAudio sets the audio on the Word it is given, which is why
        // translation.getAudio() is compared below.
        for (int i = 0; i < 200 && db.loadWordAudio(translation).getAudio() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Each blob must equal what AudioLoader fetches for the same name from that language's
        // audio URL: 1 for the translation, 0 for the word. getWordAudio then finds the same bytes
        // by name and language alone.
        assertArrayEquals(AudioLoader.download(AppInfo.getAudioUrl(1), "بيت"), translation.getAudio());
        assertArrayEquals(AudioLoader.download(AppInfo.getAudioUrl(0), "maison"), db.loadWordAudio(saved).getAudio());
        assertArrayEquals(translation.getAudio(), db.getWordAudio(new Word("بيت", 1)));
    }

    /**
     * Correct answers raise a word's error count by one each, and the LEARNED filter lists the
     * word once the count reaches 6. Marking a word wrong lowers the count, and getErrorWord picks
     * among the marked words.
     */
    @Test
    public void answersGradeWordsErrorsComeFirstLearnedAtSix() throws Exception {
        addPair("maison", "بيت");
        addPair("livre", "كتاب");
        int fav = folder.getId();
        // With maison's id passed as the word just shown, and selected true, livre is the one word
        // left to return.
        Word livre = db.getRandomLearnWord(TYPE, fav, true, words(folder, FilterType.ALL).get(0).getId());
        assertEquals("livre", livre.getName());
        // Five answers at level 1 bring livre to 5, which the LEARNED filter does not list yet.
        for (int i = 0; i < 5; i++) {
            db.addCorrectAnswer(livre, 1);
        }
        assertEquals(5, errorCount(livre.getId()));
        assertEquals(0, words(folder, FilterType.LEARNED).size());
        // The sixth answer brings it to 6. LEARNED now lists livre and LEARN only maison. The
        // translation's count moves with it, and the result row's count is 6.
        db.addCorrectAnswer(livre, 1);
        assertEquals(6, errorCount(livre.getId()));
        assertEquals(6, errorCount(livre.getTranslations().get(0).getId()));
        assertEquals(Arrays.asList("livre"), names(words(folder, FilterType.LEARNED)));
        assertEquals(Arrays.asList("maison"), names(words(folder, FilterType.LEARN)));
        assertEquals(6, result(livre.getResultId()).getCount());

        // Marks: maison goes from 0 to -1 and livre from 6 to 5. livre is marked after a 5 ms
        // pause, and getErrorWord with nothing excluded returns livre, while excluding livre
        // returns maison.
        Word maison = db.getRandomLearnWord(TYPE, fav, true, livre.getId());
        db.markWordWrong(maison);
        Thread.sleep(5);
        db.markWordWrong(livre);
        assertEquals(-1, errorCount(maison.getId()));
        assertEquals(5, errorCount(livre.getId()));
        assertEquals("livre", db.getErrorWord(TYPE, fav, false, -1).getName());
        assertEquals("maison", db.getErrorWord(TYPE, fav, false, livre.getId()).getName());
        // A second mark takes maison from -1 to -3, a step of 2. ERRORS lists maison (-3) but not
        // livre (5).
        db.markWordWrong(maison);
        assertEquals(-3, errorCount(maison.getId()));
        assertEquals(Arrays.asList("maison"), names(words(folder, FilterType.ERRORS)));
        // A correct answer at level 2 raises -3 by one to -2, not by 2. It also sets the result's
        // error flag to "0" and its count to 2.
        db.addCorrectAnswer(maison, 2);
        assertEquals(-2, errorCount(maison.getId()));
        assertEquals("0", result(maison.getResultId()).getIsError());
        assertEquals(2, result(maison.getResultId()).getCount());
        // After that answer, livre is again the error word returned first.
        assertEquals("livre", db.getErrorWord(TYPE, fav, false, -1).getName());
    }

    /**
     * With two words and the word just shown never returned again, the twenty draws must alternate
     * between them.
     */
    @Test
    public void learnSessionNeverRepeatsAndBringsBackWrongWords() {
        addPair("maison", "بيت");
        addPair("livre", "كتاب");
        LearnSession session = new LearnSession(context, TYPE, folder.getId(), false);
        Word shown = session.nextWord();
        for (int i = 0; i < 20; i++) {
            Word next = session.nextWord();
            assertNotEquals(shown.getId(), next.getId());
            shown = next;
        }
        // After markWrong, the next draw is the other word, because the queued word equals the
        // last id and is skipped. The draw after that takes the queued word back out of the wrong
        // list.
        for (int i = 0; i < 5; i++) {
            session.markWrong();
            assertNotEquals(shown.getId(), session.nextWord().getId());
            assertEquals(shown.getId(), session.nextWord().getId());
        }
    }

    /**
     * One word with three translations. Over 150 rounds, the quizzes and option lists must at some
     * point offer both the last translation and the last word of WordDatabase2.loadWords(0, 24).
     */
    @Test
    public void quizCanPickTheLastTranslationAndWord() {
        db.addWordsToFavorite(Collections.singletonList(house("بيت", "منزل", "دار")));
        Word original = words(folder, FilterType.ALL).get(0);
        String lastTranslation = original.getTranslations().get(2).getName();
        String lastWord = WordDatabase2.getInstance(context).loadWords(0, 24).get(23).getName();
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 150; i++) {
            List<Word> quiz = db.getQuizWords(original, folder.getId());
            int right = 0;
            // Each quiz must hold exactly one translation of maison among four different names.
            for (Word word : quiz) {
                right += original.hasTranslation(word.getName()) ? 1 : 0;
            }
            assertEquals(1, right);
            assertEquals(4, new HashSet<>(names(quiz)).size());
            picked.addAll(names(quiz));
            // Each option list must hold maison itself among four different names.
            List<Word> options = db.getQuizOptions(original, folder.getId());
            assertTrue(options.contains(original));
            assertEquals(4, new HashSet<>(names(options)).size());
            picked.addAll(names(options));
        }
        assertTrue(picked.contains(lastTranslation));
        assertTrue(picked.contains(lastWord));
    }

    @Test
    public void foldersGetLessonsHistoryCountsWordsMoveAndDelete() {
        // History keeps one entry per name and language with a count. maison/0 twice, livre/0 once
        // and maison/1 once give three entries, with maison/0 (count 2) first under
        // POPULARITY_DOWN.
        db.addToHistory(new Word("maison", 0));
        db.addToHistory(new Word("livre", 0));
        db.addToHistory(new Word("maison", 0));
        db.addToHistory(new Word("maison", 1));
        List<BackupHistory> history = db.getHistory(new FilterOption("", FilterType.POPULARITY_DOWN, false, true), "");
        assertEquals(3, history.size());
        assertEquals("maison", history.get(0).getName());
        assertEquals(2, history.get(0).getCount());
        // Filtering by "liv" leaves only livre.
        assertEquals(1, db.getHistory(new FilterOption("", FilterType.NAME_UP, true, true), "liv").size());

        addPair("maison", "بيت");
        addPair("livre", "كتاب");
        db.insertFavorite(new Sample("Verbs", "#ff0000", "ic_folder"));
        Sample verbs = favorite("Verbs");
        // An id no folder has gives the folder used last; no folder is made.
        assertEquals(verbs.getId(), db.getFavoriteById(verbs.getId() + 100).getId());
        assertEquals(2, db.getFavorites().size());
        // getAllLessons holds lessons of eight types for the new folder, but getLessons returns
        // seven, leaving out LISTEN_REPEAT, and each of them is enabled.
        Set<String> types = new HashSet<>();
        for (BackupLesson lesson : db.getAllLessons()) {
            if (lesson.getFavoriteId() == verbs.getId()) types.add(lesson.getType());
        }
        assertEquals(8, types.size());
        List<Question> lessons = db.getLessons(verbs);
        assertEquals(7, lessons.size());
        for (Question lesson : lessons) {
            assertNotEquals(QuestionType.LISTEN_REPEAT, lesson.getType());
            assertTrue(lesson.isEnabled());
        }

        // Moving maison takes its translation and results along. The translation's folder id and
        // each result row of either word point at Verbs, Verbs counts 1 word, and livre stays
        // behind.
        Word maison = words(folder, FilterType.ALL).get(0);
        int translationId = maison.getTranslations().get(0).getId();
        db.moveWordsToFavorite(Collections.singletonList(maison), verbs);
        assertEquals(Arrays.asList("maison"), names(words(verbs, FilterType.ALL)));
        assertEquals(Arrays.asList("livre"), names(words(folder, FilterType.ALL)));
        assertEquals(1, favorite("Verbs").getWordCount());
        assertEquals(verbs.getId(), word(translationId).getFavId());
        for (BackupResult result : db.getAllResults()) {
            if (result.getIdWord() == maison.getId() || result.getIdWord() == translationId) {
                assertEquals(verbs.getId(), result.getIdFavorite());
            }
        }

        // Deleting removes both word rows, every translation link and result of maison, and leaves
        // livre in the other folder.
        db.deleteWords(words(verbs, FilterType.ALL));
        assertTrue(words(verbs, FilterType.ALL).isEmpty());
        assertEquals(null, word(maison.getId()));
        assertEquals(null, word(translationId));
        for (BackupWordTranslation link : db.getAllTranslations()) {
            assertNotEquals(maison.getId(), link.getIdWord());
        }
        for (BackupResult result : db.getAllResults()) {
            assertNotEquals(maison.getId(), result.getIdWord());
        }
        assertEquals(Arrays.asList("livre"), names(words(folder, FilterType.ALL)));
    }

    /**
     * Builds maison (language 0) marked primary, with the given names as language-1 translations,
     * as addWordsToFavorite takes it.
     */
    private static Word house(String... translations) {
        Word word = new Word("maison", 0);
        word.setPrimary(true);
        List<Word> list = new ArrayList<>();
        for (String translation : translations) {
            list.add(new Word(translation, 1));
        }
        word.setTranslations(list);
        return word;
    }

    /**
     * Saves one pair, a language-0 word and its language-1 translation, into the folder from
     * setUp.
     */
    private void addPair(String first, String second) {
        db.addWordPairs(Collections.singletonList(new WordPair(new Word(first, 0), new Word(second, 1))), folder);
    }

    /**
     * The folder's words in DATE_UP order, narrowed by the given filter type.
     */
    private List<Word> words(Sample favorite, FilterType filter) {
        return db.searchWords(favorite, "", new FilterOption("", FilterType.DATE_UP, true, true),
                new FilterOption("", filter, true, true));
    }

    private static List<String> names(List<Word> words) {
        List<String> names = new ArrayList<>();
        for (Word word : words) names.add(word.getName());
        return names;
    }

    private Sample favorite(String name) {
        for (Sample sample : db.getFavorites()) {
            if (sample.getName().equals(name)) return sample;
        }
        return null;
    }

    /**
     * Linear scan of getAllWords. It returns null when no row has the id, which the delete checks
     * rely on.
     */
    private BackupWord word(int id) {
        for (BackupWord word : db.getAllWords()) {
            if (word.getId() == id) return word;
        }
        return null;
    }

    /**
     * Throws NullPointerException if the word row no longer exists.
     */
    private int errorCount(int id) {
        return word(id).getErrorCount();
    }

    /**
     * Linear scan of getAllResults; null when no result has the id.
     */
    private BackupResult result(int id) {
        for (BackupResult result : db.getAllResults()) {
            if (result.getId() == id) return result;
        }
        return null;
    }
}
