/*
 * Robolectric tests that drive a folder's screens end to end. Each test seeds the database with
 * two folders and some words, opens MainActivity, and clicks the favorites menu item. It then
 * builds FavoriteViewActivity from the intent MainActivity started, and follows the user into
 * child screens built the same way, feeding their results back with receiveResult. Helpers lay
 * views out at a fixed size, collect texts by view id, click action-mode items and pick folders in
 * MapChooseDialog. Assertions check both what the screens show and what the database holds through
 * stored(). A fresh AudioServer is hosted before every test and stopped after it.
 */
package dordelin.alldict.com.base.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prodict.frarf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;
import dordelin.alldict.com.base.ui.activity.NewWordActivity;
import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import dordelin.alldict.com.base.ui.dialog.MapChooseDialog;
import dordelin.alldict.com.base.util.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5-9 and 11: a folder's screens, reached from the launcher's menu "favorites" (the folder
 * used last) and from there as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {

    /**
     * Built and hosted anew in setUp for every test. player() also stops it mid-test, so later
     * words get no audio.
     */
    private AudioServer audio;
    /**
     * Set only by folders(), so stored() and the db calls in a test work only after folders() has
     * run.
     */
    private WordDatabase db;
    /**
     * mine is read back with getLastFavorite; other is looked up by name in the full folder list.
     */
    private Sample mine, other;
    /**
     * Kept so newFolder can cycle the folder screen's lifecycle after a child screen closes.
     */
    private ActivityController<FavoriteViewActivity> folderScreen;

    @Before
    public void setUp() throws Exception {
        // Reset comes before hosting, so the fresh server is registered on a reset TestHost.
        TestHost.reset();
        audio = new AudioServer();
        TestHost.host(audio);
    }

    @After
    public void tearDown() {
        audio.stop();
    }

    /** Folders "Other" and "Mine" (used last), Mine holding the given words with their translations. */
    private void folders(Word... words) throws Exception {
        // The same database instance is fetched later through the activity context in lessons()
        // and player().
        db = WordDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertFavorite(new Sample("Other", "#F44336", "ic_star_white_36dp"));
        // The short pause puts Mine's insert after Other's, so Mine is the folder used last and
        // the one getLastFavorite returns.
        Thread.sleep(5);
        db.insertFavorite(new Sample("Mine", "#0a84bc", "ic_folder_special_white_36dp"));
        mine = db.getLastFavorite();
        other = find(db.getFavorites(), "Other");
        // No folder is passed here; the words land in Mine, the folder used last.
        db.addWordsToFavorite(Arrays.asList(words));
    }

    /**
     * Builds a primary word with one Word per translation. For example, word("maison", "بيت",
     * "دار") gives maison with two translations, which stored() renders as maison=بيت, دار.
     */
    private static Word word(String name, String... translations) {
        Word word = new Word(name, 0);
        word.setPrimary(true);
        List<Word> list = new ArrayList<>();
        for (String t : translations) list.add(new Word(t, 1));
        word.setTranslations(list);
        return word;
    }

    /**
     * Exact, case-sensitive match on the first folder with that name; null if none matches.
     * newFolder relies on the null to show that no folder named "" was saved.
     */
    private static Sample find(List<Sample> folders, String name) {
        for (Sample s : folders) if (s.getName().equals(name)) return s;
        return null;
    }

    /** The launcher's menu "favorites" opens the folder used last. */
    private FavoriteViewActivity openFolder() {
        // setup() takes the activity through create, start and resume before the menu click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_favorites);
        // The activity is built from the intent MainActivity actually started, so whatever extras
        // it carried reach the folder screen.
        folderScreen = Robolectric.buildActivity(FavoriteViewActivity.class, started(main)).setup();
        return folderScreen.get();
    }

    private static Intent started(Activity a) {
        // Idling first runs posted work that may start the activity. getNextStartedActivity
        // consumes the intent, so each started intent can be read only once.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static <T extends View> T laidOut(T v) {
        // An exact 1000 by 3000 pass, then layout, gives lists and grids their child views.
        // Without it there are no rows or grid cells to read or click; the large height leaves
        // room for every row these tests create.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 3000);
        return v;
    }

    /** The texts of the views with this id under root, in view order. */
    private static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        // Any view carrying the id must be a TextView. Parents are added before their children,
        // depth-first, which gives the view order.
        if (root.getId() == id) list.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) list.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String count(Activity folder) {
        // Reads the count label from the decor view, so it is found wherever it sits in the
        // window.
        return text(folder.getWindow().getDecorView(), R.id.tvLocalWordCount);
    }

    private static List<String> rows(Activity folder) {
        // Idling lets pending list updates from sorting, filtering or database changes reach the
        // adapter before the layout pass.
        ShadowLooper.idleMainLooper();
        return texts(laidOut(folder.findViewById(R.id.lvLocalWords)), R.id.tvLocalWordName);
    }

    private static View row(Activity folder, String name) {
        RecyclerView list = (RecyclerView) folder.findViewById(R.id.lvLocalWords);
        // The index in rows() matches the child index because rows() lays out this same list and
        // each row holds one name view. A name not on screen gives index -1.
        int i = rows(folder).indexOf(name);
        return list.getChildAt(i);
    }

    /** Clicks an item of the action mode's menu (shown or in its overflow). */
    private static boolean actionItem(View v, int id) {
        // Searches the menu rather than visible views, so items folded into the overflow are found
        // too. A false result, as in folderWords after the search, shows that no action menu holds
        // the item.
        if (v instanceof ActionMenuView && ((ActionMenuView) v).getMenu().findItem(id) != null) {
            return ((ActionMenuView) v).getMenu().performIdentifierAction(id, 0);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (actionItem(((ViewGroup) v).getChildAt(i), id)) return true;
        return false;
    }

    private static MapChooseDialog mapDialog(Activity a) {
        ShadowLooper.idleMainLooper();
        // Idling first lets the fragment transaction commit. The result is null if no dialog with
        // that tag is showing.
        return (MapChooseDialog) a.getFragmentManager().findFragmentByTag("map_choose");
    }

    /** Picks the folder by name in the open MapChooseDialog. */
    private static void pickFolder(Activity a, String name) {
        ListView list = (ListView) mapDialog(a).getDialog().findViewById(R.id.lvMapChooseList);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row with a matching name is clicked, since there is no break. getView builds a
            // fresh row view just to pass into performItemClick.
            if (((Sample) list.getItemAtPosition(i)).getName().equals(name)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Runs the work the pick posted, such as a move, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private List<String> stored(Sample folder) {
        List<String> list = new ArrayList<>();
        // An empty query with these two filter options returns the folder's whole content. The
        // asserted lists, such as arbre, livre, maison, show it ordered by name.
        for (Word w : db.searchWords(folder, "", new FilterOption("", FilterOption.FilterType.NAME_UP, false, true),
                new FilterOption("", FilterOption.FilterType.ALL, false, false))) {
            // Name and joined translations together. Two translations join as "بيت, دار", as
            // savedWord shows.
            list.add(w.getName() + "=" + w.joinTranslations());
        }
        return list;
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the looper each time.
     * The final assertTrue fails the test if the condition never held; copying and audio downloads
     * run off the main thread.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** Job 5: the new-folder button of MapChooseDialog opens NewFavoriteActivity; name, icon, colour, save. */
    @Test
    public void newFolder() throws Exception {
        // One word is enough; the long-click selection is only a way to reach MapChooseDialog.
        folders(word("maison", "بيت"));
        FavoriteViewActivity folder = openFolder();
        row(folder, "maison").performLongClick();
        actionItem(folder.getWindow().getDecorView(), R.id.action_move_word);
        mapDialog(folder).getDialog().findViewById(R.id.btnAddNewMap).performClick();
        // NewFavoriteActivity comes from the intent the dialog's button started.
        NewFavoriteActivity screen = Robolectric.buildActivity(NewFavoriteActivity.class, started(folder)).setup().get();

        // No name: nothing is saved.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save_favorite);
        // With an empty name, saving leaves the screen open.
        assertFalse(screen.isFinishing());
        // ...and no folder with an empty name appears in the database.
        assertEquals(null, find(db.getFavorites(), ""));

        ((EditText) screen.findViewById(R.id.etFavoriteName)).setText("  Work ");
        // Grid cell 4 is the icon the saved folder later reports as ic_work_white_36dp. The name
        // was typed as "  Work " but is found as "Work", so surrounding spaces are not kept.
        laidOut((ViewGroup) screen.findViewById(R.id.gvImage)).getChildAt(4).performClick();
        // Cell 1 of the colour grid yields #F44336, as asserted below.
        laidOut((ViewGroup) screen.findViewById(R.id.gvColor)).getChildAt(1).performClick();
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save_favorite);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        Sample made = find(db.getFavorites(), "Work");
        assertEquals("#F44336", made.getColor());
        assertEquals("ic_work_white_36dp", made.getImage());
        // A new folder starts with no words.
        assertEquals(0, made.getWordCount());

        // Back on the folder screen, the dialog lists the new folder: the word moves into it.
        folderScreen.pause().stop().restart().resume();
        pickFolder(folder, "Work");
        // The move put maison into Work, the folder picked in the dialog.
        assertEquals(Arrays.asList("maison=بيت"), stored(made));
    }

    /** Job 6: a folder's words: sort, search, filter, count, mark learned, copy, move, delete, open one. */
    @Test
    public void folderWords() throws Exception {
        folders(word("livre", "كتاب"), word("maison", "بيت"), word("arbre", "شجرة"));
        FavoriteViewActivity folder = openFolder();
        // The default order is by name, and the label counts all three words.
        assertEquals(Arrays.asList("arbre", "livre", "maison"), rows(folder));
        assertEquals("3 items", count(folder));

        Spinner sort = (Spinner) folder.findViewById(R.id.spLocalWordSort);
        // Sort position 1 yields arbre, maison, livre, and position 2 yields maison, livre, arbre.
        sort.setSelection(1);
        assertEquals(Arrays.asList("arbre", "maison", "livre"), rows(folder));
        sort.setSelection(2);
        assertEquals(Arrays.asList("maison", "livre", "arbre"), rows(folder));

        EditText search = (EditText) folder.findViewById(R.id.etSearchLocalWords);
        // Selection starts before the search, so the test can check that searching ends it.
        row(folder, "maison").performLongClick();
        // "كت" matches livre only through its translation كتاب, so the search covers translations
        // as well as names.
        search.setText("كت");
        assertEquals(Arrays.asList("livre"), rows(folder));
        assertEquals("1 items", count(folder));
        // The search ended the selection: no deleting a word the list no longer shows.
        assertFalse(actionItem(folder.getWindow().getDecorView(), R.id.delete_local_woord));
        search.setText("");

        // The checkbox marks livre learned. The two wrong answers below give arbre an error state.
        row(folder, "livre").findViewById(R.id.cbLearned).performClick();
        Word arbre = db.findWordByName("arbre");
        db.markWordWrong(arbre);
        db.markWordWrong(arbre);
        Spinner learn = (Spinner) folder.findViewById(R.id.spLocalWordLearn);
        // Learn position 2 keeps only livre, the learned word.
        learn.setSelection(2);
        assertEquals(Arrays.asList("livre"), rows(folder));
        learn.setSelection(1);
        assertEquals(Arrays.asList("maison", "arbre"), rows(folder));
        // Position 3 keeps only arbre, the word answered wrong, and its row shows ivError.
        learn.setSelection(3);
        assertEquals(Arrays.asList("arbre"), rows(folder));
        assertEquals(View.VISIBLE, row(folder, "arbre").findViewById(R.id.ivError).getVisibility());
        learn.setSelection(0);

        // The long-click starts a selection and the plain click then adds arbre, so both words are
        // copied.
        row(folder, "maison").performLongClick();
        row(folder, "arbre").performClick();
        actionItem(folder.getWindow().getDecorView(), R.id.action_copy_word);
        pickFolder(folder, "Other");
        // The copy completes asynchronously, so the test waits for both words to reach Other.
        await(() -> stored(other).size() == 2);
        assertEquals(Arrays.asList("arbre=شجرة", "maison=بيت"), stored(other));

        row(folder, "livre").performLongClick();
        actionItem(folder.getWindow().getDecorView(), R.id.action_move_word);
        pickFolder(folder, "Other");
        assertEquals(Arrays.asList("maison", "arbre"), rows(folder));
        // Moving removes livre from Mine, while Other gains it alongside the two copies made
        // earlier.
        assertEquals(Arrays.asList("arbre=شجرة", "livre=كتاب", "maison=بيت"), stored(other));

        row(folder, "arbre").performLongClick();
        actionItem(folder.getWindow().getDecorView(), R.id.delete_local_woord);
        assertEquals(Arrays.asList("maison"), rows(folder));
        assertEquals("1 items", count(folder));
        // Deleting from Mine leaves Other's copy of arbre in place; only Mine is checked.
        assertEquals(Arrays.asList("maison=بيت"), stored(mine));

        row(folder, "maison").performClick();
        Intent open = started(folder);
        assertEquals(LocalWordDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(db.findWordByName("maison").getId(), open.getIntExtra("wordId", -1));
        // The detail screen receives the word id under "wordId" and the folder id under "id".
        assertEquals(mine.getId(), open.getIntExtra("id", -1));
    }

    /** Job 7: pairs typed by hand are saved and listed in the folder. */
    @Test
    public void newWords() throws Exception {
        // No words, so the folder starts empty.
        folders();
        FavoriteViewActivity folder = openFolder();
        folder.findViewById(R.id.fabAddWord).performClick();
        Intent intent = started(folder);
        NewWordActivity screen = Robolectric.buildActivity(NewWordActivity.class, intent).setup().get();

        // With every pair blank, saving shows the folder_fill_pair toast and the screen stays
        // open.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save_words);
        assertEquals(screen.getString(R.string.folder_fill_pair), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnMoreRows).performClick();
        RecyclerView list = laidOut((RecyclerView) screen.findViewById(R.id.rvNewWords));
        // After btnMoreRows the list lays out six rows.
        assertEquals(6, list.getChildCount());
        // The oiseau row has no translation and is dropped. " chien " is saved without its spaces,
        // giving chat and chien.
        String[][] typed = {{"chat", "قطة"}, {"oiseau", ""}, {" chien ", "كلب"}};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.etWord1)).setText(typed[i][0]);
            ((EditText) list.getChildAt(i).findViewById(R.id.etWord2)).setText(typed[i][1]);
        }
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save_words);
        assertTrue(screen.isFinishing());

        // Robolectric does not route the child's result on its own, so it is handed back to the
        // folder screen here.
        Shadows.shadowOf(folder).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), null);
        assertEquals(Arrays.asList("chat", "chien"), rows(folder));
        assertEquals(Arrays.asList("قطة", "كلب"), texts(folder.findViewById(R.id.lvLocalWords), R.id.tvLocalTransName));
        assertEquals("2 items", count(folder));
    }

    /** Job 8: one saved word: word, transcription, translations; bookmark colour, copy, move, delete. */
    @Test
    public void savedWord() throws Exception {
        Word maison = word("maison", "بيت", "دار");
        // The transcription set here is what the header shows below.
        maison.setTranscription("mɛzɔ̃");
        folders(maison, word("livre", "كتاب"));
        FavoriteViewActivity folder = openFolder();
        row(folder, "maison").performClick();
        Intent open = started(folder);
        LocalWordDetailActivity screen = Robolectric.buildActivity(LocalWordDetailActivity.class, open).setup().get();
        View list = laidOut(screen.findViewById(R.id.rvLocalWordDetail));
        // The header shows the language name French and the transcription, and both translations
        // are listed under it.
        assertEquals(Arrays.asList("French"), texts(list, R.id.tvTopHeaderLangName));
        assertEquals(Arrays.asList("maison"), texts(list, R.id.tvTopHeaderWordName));
        assertEquals(Arrays.asList("mɛzɔ̃"), texts(list, R.id.tvTopHeaderWordTranscription));
        assertEquals(Arrays.asList("بيت", "دار"), texts(list, R.id.tvWordName));

        // The bookmark button opens a colour dialog tagged "ViewHolderTopHeaderLWDetail". Cell 1
        // stores #F44336 on the word.
        list.findViewById(R.id.btnBookmark).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment colours = (DialogFragment) screen.getFragmentManager().findFragmentByTag("ViewHolderTopHeaderLWDetail");
        laidOut((ViewGroup) colours.getDialog().findViewById(R.id.gvColors)).getChildAt(1).performClick();
        int id = db.findWordByName("maison").getId();
        assertEquals("#F44336", db.getWordById(id).getBookmark());
        // Changing the bookmark already sets RESULT_OK, so the folder screen can refresh.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());

        Shadows.shadowOf(screen).clickMenuItem(R.id.action_copy_word);
        pickFolder(screen, "Other");
        // Wait for the async copy before asserting Other's content.
        await(() -> stored(other).size() == 1);
        assertEquals(Arrays.asList("maison=بيت, دار"), stored(other));
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_move_word);
        pickFolder(screen, "Other");
        assertTrue(screen.isFinishing());
        // After the move Other holds maison twice, the copy and the moved word, so a folder may
        // keep duplicates; the screen then closes.
        assertEquals(Arrays.asList("maison=بيت, دار", "maison=بيت, دار"), stored(other));
        assertEquals(Arrays.asList("livre=كتاب"), stored(mine));
        // Feeding RESULT_OK back makes the folder screen reload its list without maison.
        Shadows.shadowOf(folder).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("livre"), rows(folder));

        row(folder, "livre").performClick();
        screen = Robolectric.buildActivity(LocalWordDetailActivity.class, started(folder)).setup().get();
        Shadows.shadowOf(screen).clickMenuItem(R.id.delete_local_woord);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(new ArrayList<String>(), stored(mine));
        // Deleting livre also leaves no word named كتاب, its translation.
        assertNull(db.findWordByName("كتاب"));
    }

    /** Job 9: the lessons tab: a card per exercise type, on/off, start one, learn all. */
    @Test
    public void lessons() throws Exception {
        folders(word("maison", "بيت"), word("livre", "كتاب"));
        FavoriteViewActivity folder = openFolder();
        // The lessons tab is read only after the folder's words all have audio.
        await(() -> WordDatabase.getInstance(folder).hasAllAudio(mine.getId()));
        ViewPager pager = (ViewPager) folder.findViewById(R.id.pagerLearnFrag);
        // Paging through every item makes the adapter create each card. Cards are keyed by their
        // description, so neighbouring pages seen more than once collapse into one entry.
        Map<String, View> cards = new TreeMap<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            for (int j = 0; j < pager.getChildCount(); j++) cards.put(text(pager.getChildAt(j), R.id.tvLessonDesc), pager.getChildAt(j));
        }
        Set<String> labels = new TreeSet<>();
        for (int label : new int[]{R.string.word_choose_trans, R.string.word_write, R.string.word_write_trans, R.string.listen_choose,
                R.string.listen_choose_trans, R.string.listen_write, R.string.listen_write_trans}) labels.add(folder.getString(label));
        // Equal key sets prove there are exactly these seven cards, no more and no fewer.
        assertEquals(labels, cards.keySet());

        cards.get(folder.getString(R.string.word_write)).findViewById(R.id.cbLessonOnOff).performClick();
        // Turning off the word_write card disables WORD_WRITE only; every other lesson stays on.
        for (Question q : db.getLessons(mine)) assertEquals(q.getType() != Question.QuestionType.WORD_WRITE, q.isEnabled());

        cards.get(folder.getString(R.string.listen_choose)).findViewById(R.id.btnLessonStart).performClick();
        Intent start = started(folder);
        assertEquals(LearnActivity.class.getName(), start.getComponent().getClassName());
        // Starting a single card passes its type name under "type" and the folder id under "id".
        assertEquals("LISTEN_CHOOSE", start.getStringExtra("type"));
        assertEquals(mine.getId(), start.getIntExtra("id", -1));

        folder.findViewById(R.id.btnLearnAll).performClick();
        Intent all = started(folder);
        assertEquals(LearnActivity.class.getName(), all.getComponent().getClassName());
        // Learn all sends the folder id but no type.
        assertFalse(all.hasExtra("type"));
        assertEquals(mine.getId(), all.getIntExtra("id", -1));
    }

    /** The view of the player's current page. */
    private static View page(ViewPager pages) {
        // instantiateItem hands back the fragment for the current position, and its view is the
        // page on screen.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
    }

    /** Job 11: the player plays the folder's words that have audio, a page a word, with the language toggles. */
    @Test
    public void player() throws Exception {
        folders(word("maison", "بيت"), word("livre", "كتاب"));
        FavoriteViewActivity folder = openFolder();
        // Waits until the first two words have audio, then stops the server, so chat, added
        // afterwards, has none and is left out of the player.
        await(() -> WordDatabase.getInstance(folder).hasAllAudio(mine.getId()));
        audio.stop();
        db.addWordsToFavorite(Arrays.asList(word("chat", "قطة")));
        Shadows.shadowOf(folder).clickMenuItem(R.id.action_open_player);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started(folder)).setup().get();
        ViewPager pages = (ViewPager) player.findViewById(R.id.pagerPlayer);
        List<String> played = new ArrayList<>();
        // Two words give four pages, one per direction of each word; playback starts on each page.
        for (int i = 0; i < 4; i++) {
            assertEquals(i, pages.getCurrentItem());
            assertTrue(AudioPlayer.getInstance(player).isPlaying());
            played.add(text(page(pages), R.id.tvName) + "=" + text(page(pages), R.id.tvTransaltion));
            // Advancing the clock 1600 ms moves the player on to the next page.
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        }
        assertEquals(Arrays.asList("maison=بيت", "بيت=maison", "livre=كتاب", "كتاب=livre"), played);
        assertEquals(3, pages.getCurrentItem());
        // After the last page the player stays on page 3 and stops.
        assertFalse(AudioPlayer.getInstance(player).isPlaying());

        // French off: the Arabic words only; Arabic, the last one on, stays on; French on again.
        page(pages).findViewById(R.id.btnOnOff1).performClick();
        ShadowLooper.idleMainLooper();
        // With French off only the two Arabic-first pages remain, starting with بيت.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("بيت", text(page(pages), R.id.tvName));
        int on = ((TextView) page(pages).findViewById(R.id.btnOnOff2)).getCurrentTextColor();
        // A language that is on shows the theme's primary colour; one that is off shows a
        // different colour.
        assertEquals(player.getColorTheme().getPrimaryColor(), on);
        assertFalse(on == ((TextView) page(pages).findViewById(R.id.btnOnOff1)).getCurrentTextColor());
        page(pages).findViewById(R.id.btnOnOff2).performClick();
        ShadowLooper.idleMainLooper();
        // Arabic is the last language on, so clicking it changes nothing and two pages remain.
        assertEquals(2, pages.getAdapter().getCount());
        page(pages).findViewById(R.id.btnOnOff1).performClick();
        ShadowLooper.idleMainLooper();
        // French on again restores all four pages.
        assertEquals(4, pages.getAdapter().getCount());
    }
}
