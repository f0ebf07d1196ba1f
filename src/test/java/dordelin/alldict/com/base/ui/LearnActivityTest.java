/*
 * Drives each learning exercise end to end under Robolectric. setUp hosts a fresh AudioServer,
 * fills the last favorite folder with three French words and their Arabic translations, and waits
 * until the database reports audio for all of them. Each test then opens the folder view, taps a
 * lesson card or "learn all", builds LearnActivity from the intent that tap queued, and answers
 * through its views. Every outcome is checked by reading errorCount and the result row for the
 * exercise type straight from the user_data file. Heard words are identified by matching the bytes
 * the player received, collected in played, against the stored audio blobs.
 */
package dordelin.alldict.com.base.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prodict.frarf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;
import dordelin.alldict.com.base.adapter.LessonPagerAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Question.QuestionType;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.ui.learn.ListenChooseFragment;
import dordelin.alldict.com.base.ui.learn.WordWriteFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: the exercises of LearnActivity (job 10), each started from its lesson card, on a folder
 * whose pronunciation audio the app fetched from the stand-in server and plays in them (job 13).
 */
@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    /**
     * The two arrays are index-aligned: the card at OPTIONS[i] shows the text at OPTION_TEXTS[i],
     * so choose can turn the index of a matching text into the card to tap.
     */
    private static final int[] OPTIONS = {R.id.btnOption1, R.id.btnOption2, R.id.btnOption3, R.id.btnOption4};
    private static final int[] OPTION_TEXTS = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};

    private Application app;
    private AudioServer audio;
    private Sample folder;
    /**
     * Filled in both directions: each French word maps to its two translations, and each
     * translation maps to a one-element list holding its French word, so learned can look up the
     * translations of either side.
     */
    private final Map<String, List<String>> translations = new HashMap<>();
    /** What the app's MediaPlayer was given, in order. */
    private final List<byte[]> played = Collections.synchronizedList(new ArrayList<byte[]>());

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        audio = new AudioServer();
        // The server is hosted before WordDatabase is first used below, because the audio fetch
        // that starts there goes to it.
        TestHost.host(audio);
        // The host's media info, and the bytes of the cache file the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Each call scans the whole cache directory and appends the bytes of every file
                // whose path gives a DataSource equal to the one requested; a source matching no
                // cache file adds nothing to played.
                for (File file : app.getCacheDir().listFiles()) {
                    try {
                        // Read errors are rethrown unchecked because get cannot declare checked
                        // exceptions.
                        if (source.equals(DataSource.toDataSource(file.getPath()))) played.add(Files.readAllBytes(file.toPath()));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // Every source gets the same info: 500 ms of sound with no preparation delay,
                // which the timed exercises wait on.
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });

        // A folder of three French words with two Arabic translations each.
        WordDatabase db = WordDatabase.getInstance(app);
        // The folder is read before the words are added; its id is what hasAllAudio, start and the
        // lesson queries use.
        folder = db.getLastFavorite();
        List<Word> words = new ArrayList<>();
        for (String[] entry : new String[][]{{"maison", "بيت", "منزل"}, {"nuit", "ليل", "ليلة"}, {"source", "مصدر", "عين"}}) {
            Word word = new Word(entry[0], 0);
            word.setPrimary(true);
            List<Word> list = new ArrayList<>();
            for (int i = 1; i < entry.length; i++) {
                list.add(new Word(entry[i], 1));
                translations.put(entry[i], Collections.singletonList(entry[0]));
            }
            word.setTranslations(list);
            // The sublist from index 1 is the two translations, so for example "maison" maps to
            // both of its Arabic words.
            translations.put(entry[0], Arrays.asList(entry).subList(1, entry.length));
            words.add(word);
        }
        db.addWordsToFavorite(words);
        // The next call fetches the missing audio in the background.
        db = WordDatabase.getInstance(app);
        // Polls up to 200 times at 50 ms, about ten seconds of real time, before the assertion
        // fails the setup.
        for (int i = 0; i < 200 && !db.hasAllAudio(folder.getId()); i++) Thread.sleep(50);
        assertTrue(db.hasAllAudio(folder.getId()));
    }

    @After
    public void tearDown() {
        // The microphone source set by the repeat test is cleared so it cannot feed later tests;
        // stopping the server frees its port.
        ShadowAudioRecord.clearSource();
        audio.stop();
    }

    @Test
    public void chooseExercisesGradeSkipMarkLearnedAndEnd() throws Exception {
        // The database persists across the three runs in one test, which is why run compares each
        // word's state before and after rather than checking absolute values.
        run(QuestionType.WORD_CHOOSE_TRANS);
        run(QuestionType.LISTEN_CHOOSE);
        run(QuestionType.LISTEN_CHOOSE_TRANS);
    }

    @Test
    public void writeExercisesGradeSkipMarkLearnedAndEnd() throws Exception {
        run(QuestionType.WORD_WRITE);
        run(QuestionType.WORD_WRITE_TRANS);
        run(QuestionType.LISTEN_WRITE);
        run(QuestionType.LISTEN_WRITE_TRANS);
    }

    /** A tap after the two seconds, while the answer still sounds, goes on once: the next word stays. */
    @Test
    public void listenChooseTapWhileTheAnswerSoundsGoesOnOnce() throws Exception {
        for (QuestionType type : new QuestionType[]{QuestionType.LISTEN_CHOOSE, QuestionType.LISTEN_CHOOSE_TRANS}) {
            LearnActivity learn = start(type);
            // This first tap answers the question.
            click(learn, OPTIONS[0]);
            // The clock stands, so the answer sounds on while the timer waits for it.
            Thread.sleep(2500);
            click(learn, OPTIONS[0]);
            // Progress 2 shows that the second tap moved on to the next question.
            assertEquals(2, progress(learn));
            // Letting the clock run one second, and real time pass, fires the timer that was
            // waiting for the sound; progress must stay at 2, so the question is not advanced
            // twice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(600);
            ShadowLooper.idleMainLooper();
            assertEquals(2, progress(learn));
        }
    }

    @Test
    public void listenRepeatRecordsTheLearnerAndPlaysBack() throws Exception {
        // The microphone: loud while speech is left, else silence.
        final AtomicInteger speech = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // getAndDecrement spends one unit of speech per read: with speech set to 8, the
                // first eight reads are loud and every later read (counter at 0 or below) is
                // silent, and that silence ends the recording.
                boolean loud = speech.getAndDecrement() > 0;
                // Loud buffers alternate 0x40 at even indexes and 0x1f at odd ones.
                for (int i = offset; i < offset + size; i++) data[i] = loud ? (byte) (i % 2 == 0 ? 0x40 : 0x1f) : 0;
                return size;
            }
        });
        final LearnActivity learn = start(QuestionType.LISTEN_REPEAT);
        // The exercise grades into the results of LISTEN_WRITE, the type its session is given.
        QuestionType type = QuestionType.LISTEN_WRITE;
        // For a LISTEN type, asked returns the word whose audio was played last, which is the one
        // the exercise opened with.
        String word = asked(learn, type);
        int[] before = state(word, type);

        // Without the permission, the first tap only requests RECORD_AUDIO; after the grant, the
        // second tap at 194 records.
        click(learn, R.id.btnRepeatWord);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(learn).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The learner speaks; when it falls silent the word plays, then the recording.
        final int count = played.size();
        speech.set(8);
        click(learn, R.id.btnRepeatWord);
        waitUntil(() -> played.size() >= count + 2 && learn.findViewById(R.id.btnPlayWordInfo).getVisibility() == View.VISIBLE);
        assertEquals(word, nameOf(played.get(count)));
        byte[] wav = played.get(count + 1);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The recording's fixed header bytes at offsets 22 to 35 must match exactly.
        assertArrayEquals(new byte[]{1, 0, 64, 31, 0, 0, -128, 62, 0, 0, 2, 0, 16, 0}, Arrays.copyOfRange(wav, 22, 36));
        // Reads the little-endian size field at offset 40 (its low three bytes) and requires it to
        // equal everything after the 44-byte header.
        assertEquals(wav.length - 44, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16);
        // The first recorded sample must carry the microphone's loud byte pattern.
        assertArrayEquals(new byte[]{0x40, 0x1f}, Arrays.copyOfRange(wav, 44, 46));
        click(learn, R.id.btnNextWord);
        // A recorded attempt followed by Next counts as right: errorCount +1, result count +1,
        // error mark cleared.
        assertArrayEquals(new int[]{before[0] + 1, before[1] + 1, 0}, state(word, type));

        // Next with no recording grades nothing.
        word = asked(learn, type);
        before = state(word, type);
        click(learn, R.id.btnNextWord);
        assertArrayEquals(before, state(word, type));
        // 3 means one step for the recorded word and one for the ungraded Next.
        assertEquals(3, progress(learn));

        // Stop pressed while nothing was heard ends the recording.
        click(learn, R.id.btnRepeatWord);
        // The circle is visible while recording; the second tap, with only silence read, must hide
        // it again.
        waitUntil(() -> learn.findViewById(R.id.circleView).getVisibility() == View.VISIBLE);
        click(learn, R.id.btnRepeatWord);
        waitUntil(() -> learn.findViewById(R.id.circleView).getVisibility() == View.GONE);

        word = asked(learn, type);
        before = state(word, type);
        click(learn, R.id.btnSkip);
        // A skip adds 1 to errorCount and 2 to the result count, with no error mark, the same rule
        // run checks at question 3.
        assertArrayEquals(new int[]{before[0] + 1, before[1] + 2, 0}, state(word, type));
        learned(learn, type, asked(learn, type));
        finish(learn, 10);
    }

    @Test
    public void learnAllRunsTheEnabledLessonsOneAfterAnother() throws Exception {
        WordDatabase db = WordDatabase.getInstance(app);
        for (Question lesson : db.getLessons(folder)) {
            // Only LISTEN_CHOOSE and WORD_WRITE stay enabled; every other lesson of the folder is
            // saved as disabled.
            lesson.setEnabled(lesson.getType() == QuestionType.LISTEN_CHOOSE || lesson.getType() == QuestionType.WORD_WRITE);
            db.updateLesson(lesson);
        }
        LearnActivity learn = start(null);
        // The first enabled lesson's fragment opens first.
        assertTrue(fragment(learn) instanceof ListenChooseFragment);
        // Skips, at most ten times, until the WORD_WRITE fragment replaces the first lesson; the
        // bar then reads 1 on its first question.
        for (int i = 0; i < 10 && !(fragment(learn) instanceof WordWriteFragment); i++) click(learn, R.id.btnSkip);
        assertTrue(fragment(learn) instanceof WordWriteFragment);
        assertEquals(1, progress(learn));
        // The result counts 20 questions across the two lessons.
        finish(learn, 20);
    }

    /**
     * One exercise from its card to its result: a right answer, a wrong one, a skip (each graded
     * into its result and the word's errorCount), "learned", then skips to the end.
     */
    private void run(QuestionType type) throws Exception {
        final LearnActivity learn = start(type);
        // True for WORD_WRITE, WORD_WRITE_TRANS, LISTEN_WRITE and LISTEN_WRITE_TRANS; the choose
        // types fall to choose.
        boolean write = type.name().contains("WRITE");
        String wrong = null;
        // Question 1 is answered right, question 2 wrong, and question 3 is skipped.
        for (int q = 1; q <= 3; q++) {
            assertEquals(q, progress(learn));
            String word = asked(learn, type);
            int[] before = state(word, type);
            // Only WORD_WRITE, and only on its first question, is checked for the word hiding
            // itself after a pause.
            if (type == QuestionType.WORD_WRITE && q == 1) {
                // The word shows for two seconds.
                assertEquals(View.VISIBLE, learn.findViewById(R.id.tvWordName).getVisibility());
                waitUntil(() -> learn.findViewById(R.id.tvWordName).getVisibility() == View.GONE);
            }
            if (q == 3) click(learn, R.id.btnSkip);
            else if (write) write(learn, type, word, q == 1);
            else choose(learn, type, word, q == 1);
            int[] after = state(word, type);
            if (q == 2) {
                wrong = word;
                // A wrong answer lowers errorCount by one, except that -1 goes to -3; for example
                // 2 becomes 1. The result count is unchanged and the error mark is set.
                assertArrayEquals(new int[]{before[0] == -1 ? -3 : before[0] - 1, before[1], 1}, after);
            } else {
                // The right answer (q=1) and the skip (q=3) both raise errorCount by one. The
                // result count gains q/2+1: 1 for the right answer (1/2 is 0) and 2 for the skip
                // (3/2 is 1). The error mark is cleared.
                assertArrayEquals(new int[]{before[0] + 1, before[1] + q / 2 + 1, 0}, after);
            }
        }
        String word = asked(learn, type);
        // In the write exercises, the word answered wrongly comes back as the fourth question.
        if (write) assertEquals(wrong, word);
        learned(learn, type, word);
        finish(learn, 10);
    }

    private void choose(final LearnActivity learn, QuestionType type, String word, boolean right) throws Exception {
        int answer = -1;
        for (int i = 0; i < 4; i++) {
            String option = text(learn, OPTION_TEXTS[i]);
            // For LISTEN_CHOOSE the option must be the heard word itself; for the TRANS types any
            // translation of the word matches. If several options match, the last one wins.
            if (type == QuestionType.LISTEN_CHOOSE ? option.equals(word) : translations.get(word).contains(option)) answer = i;
        }
        assertTrue(answer >= 0);
        // A wrong pick is the next card round, so 3 gives 0, and it can never equal the answer.
        int pick = right ? answer : (answer + 1) % 4;
        click(learn, OPTIONS[pick]);
        // After the tap, the right card always takes the good-answer colour and a wrongly picked
        // card the error colour.
        assertEquals(app.getResources().getColor(R.color.theme_good_answer), card(learn, answer));
        if (!right) assertEquals(app.getResources().getColor(R.color.theme_error_answer), card(learn, pick));
        // Read after the tap, this is the progress value the next question must reach.
        final int next = progress(learn) + 1;
        // A second tap goes on at once; else the timer does, once the sound has played.
        if (right) click(learn, OPTIONS[pick]);
        waitUntil(() -> progress(learn) == next);
    }

    private void write(LearnActivity learn, QuestionType type, String word, boolean right) {
        // TRANS types accept any translation; the other write types accept only the word itself.
        List<String> answers = type.name().endsWith("TRANS") ? translations.get(word) : Collections.singletonList(word);
        EditText input = (EditText) learn.findViewById(R.id.etWriteWord);
        if (type.name().startsWith("LISTEN")) {
            // In the LISTEN types, the hint fills the field with the first letter of the first
            // accepted answer.
            click(learn, R.id.btnWordHint);
            assertEquals(answers.get(0).substring(0, 1), input.getText().toString());
        }
        // Any translation is right; a right one is sent with a hardware Enter, pressed and released.
        input.setText(right ? answers.get(answers.size() - 1) : "xyz");
        if (right) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            ShadowLooper.idleMainLooper();
        } else {
            click(learn, R.id.btnCheckWord);
        }
        // Either path ends in a dialog whose title says correct or not correct; its positive
        // button closes it and goes on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(right ? R.string.correct : R.string.not_correct),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The box shows whether the word is learned; checking it marks the word and its translations. */
    private void learned(LearnActivity learn, QuestionType type, String word) {
        CheckBox box = (CheckBox) learn.findViewById(R.id.cbLearned);
        // The box is checked exactly when errorCount is 6 or more.
        assertEquals(state(word, type)[0] >= 6, box.isChecked());
        // An already checked box is first unchecked, which resets errorCount to 0, so the next
        // click always marks the word afresh.
        if (box.isChecked()) {
            click(learn, R.id.cbLearned);
            assertEquals(0, state(word, type)[0]);
        }
        click(learn, R.id.cbLearned);
        assertEquals(app.getString(R.string.learned), ShadowToast.getTextOfLatestToast());
        // Marking sets errorCount to 6 on the word and on each of its translations.
        assertEquals(6, state(word, type)[0]);
        for (String translation : translations.get(word)) assertEquals(6, state(translation, type)[0]);
    }

    /** Skips to the last question and past it: the result shows and the activity answers RESULT_OK. */
    private void finish(LearnActivity learn, int done) {
        // Skips, at most ten times, until the bar reads 10; one more skip past the last question
        // opens the result dialog.
        for (int i = 0; i < 10 && progress(learn) < 10; i++) click(learn, R.id.btnSkip);
        click(learn, R.id.btnSkip);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.learn_questions_done, done),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        // RESULT_OK is already set while the dialog shows, before its button is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(learn).getResultCode());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(learn.isFinishing());
    }

    /** Opens the folder's lessons tab and taps Start on the card of type, or "learn all" for null. */
    private LearnActivity start(QuestionType type) {
        // The intent carries the folder's id, name, color and image as extras.
        Intent intent = new Intent(app, FavoriteViewActivity.class).putExtra("id", folder.getId()).putExtra("name", folder.getName())
                .putExtra("color", folder.getColor()).putExtra("image", folder.getImage());
        FavoriteViewActivity favorites = Robolectric.buildActivity(FavoriteViewActivity.class, intent).setup().get();
        ((ViewPager) favorites.findViewById(R.id.pagerFavorite)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        if (type == null) {
            favorites.findViewById(R.id.btnLearnAll).performClick();
        } else {
            ViewPager cards = (ViewPager) favorites.findViewById(R.id.pagerLearnFrag);
            if (type == QuestionType.LISTEN_REPEAT) {
                // The folder's lessons leave LISTEN_REPEAT out: its card is made as theirs are.
                cards.setAdapter(new LessonPagerAdapter(favorites, Collections.singletonList(new Question(true, type, folder.getId())), folder));
            }
            // A card's label is the string resource named after the type in lower case, so
            // WORD_WRITE uses word_write.
            String label = app.getString(app.getResources().getIdentifier(type.name().toLowerCase(), "string", app.getPackageName()));
            // Pages through the cards, and through the pager's current child views, until a Start
            // click queues an activity; the peek in both loop conditions stops them after the
            // first match.
            for (int i = 0; i < cards.getAdapter().getCount() && shadowOf(favorites).peekNextStartedActivity() == null; i++) {
                cards.setCurrentItem(i, false);
                ShadowLooper.idleMainLooper();
                for (int j = 0; j < cards.getChildCount() && shadowOf(favorites).peekNextStartedActivity() == null; j++) {
                    View card = cards.getChildAt(j);
                    if (label.equals(((TextView) card.findViewById(R.id.tvLessonDesc)).getText().toString())) {
                        card.findViewById(R.id.btnLessonStart).performClick();
                    }
                }
            }
        }
        // getNextStartedActivity takes the intent queued by the Start or learn-all click, and
        // LearnActivity is built from it.
        return Robolectric.buildActivity(LearnActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
    }

    /** The word asked: shown in the WORD_ exercises, heard (its stored audio played last) in the others. */
    private String asked(LearnActivity learn, QuestionType type) {
        if (type.name().startsWith("WORD")) return text(learn, R.id.tvWordName);
        // Relies on the heard word's audio being the latest entry in played.
        return nameOf(played.get(played.size() - 1));
    }

    private String nameOf(byte[] sound) {
        SQLiteDatabase db = userData();
        try {
            // Finds the word by matching the played bytes against the audio blob column, so the
            // cache file must hold exactly the stored bytes.
            SQLiteStatement query = db.compileStatement("SELECT name FROM word WHERE audio = ?");
            query.bindBlob(1, sound);
            return query.simpleQueryForString();
        } finally {
            db.close();
        }
    }

    /** The word's errorCount, then its result for type: count and whether marked wrong (1). */
    private int[] state(String word, QuestionType type) {
        SQLiteDatabase db = userData();
        // The join gives one row per word and type; isError > 0 turns the flag into 0 or 1.
        Cursor cursor = db.rawQuery("SELECT w.errorCount, r.count, r.isError > 0 FROM word w JOIN result r ON r.idWord = w.id"
                + " WHERE w.name = ? AND r.type = ?", new String[]{word, type.name()});
        cursor.moveToFirst();
        int[] state = {cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
        cursor.close();
        db.close();
        return state;
    }

    private SQLiteDatabase userData() {
        // Opened read-only on the app's user_data file; each helper opens and closes its own
        // connection.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("user_data").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private static Fragment fragment(LearnActivity learn) {
        return learn.getSupportFragmentManager().findFragmentById(R.id.flLearn);
    }

    private static int card(Activity activity, int option) {
        // Returns the default colour of the option card's background.
        return ((CardView) activity.findViewById(OPTIONS[option])).getCardBackgroundColor().getDefaultColor();
    }

    private static int progress(LearnActivity learn) {
        return ((ProgressBar) learn.findViewById(R.id.pbLearn)).getProgress();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Background threads (timers, recording) post to the main looper; the clock runs on for the player. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each sleeping 50 ms of real time and advancing the looper clock by 100
        // ms: about 5 s of real time and 10 s of looper time before the assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
