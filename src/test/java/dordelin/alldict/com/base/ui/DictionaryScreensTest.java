/*
 * Drives MainActivity, HistoryActivity, AddFavActivity and AboutActivity in Robolectric on a
 * 411×731dp screen. It checks what their lists show, what they write to WordDatabase and which
 * activities they start. Lists are read through rows(), which idles the main looper and lays out
 * the window twice, then collects each RecyclerView child's visible texts. So assertions see only
 * the rows that fit on screen. Background work is awaited with waitFor. setUp clears the app
 * singletons and stores a fresh AudioServer's address so each test opens its own databases, and
 * tearDown stops the server.
 */
package dordelin.alldict.com.base.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;
import dordelin.alldict.com.base.adapter.SortSpinnerAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.database.WordDatabase2;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.FilterOption.FilterType;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.SearchResult;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.holder.AddFavViewHolder;
import dordelin.alldict.com.base.item.FavoriteWordItem;
import dordelin.alldict.com.base.ui.activity.AboutActivity;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import dordelin.alldict.com.base.ui.activity.HistoryActivity;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.LanguageState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: look-up, word actions, history, add to a folder, about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DictionaryScreensTest {

    private AudioServer audio;
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        audio = new AudioServer();
        TestHost.host(audio);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        audio.stop();
    }

    @Test
    public void lookUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Searching only spaces must not show a toast.
        search(main, "  ");
        assertEquals(0, ShadowToast.shownToastCount());

        AutoCompleteTextView field = (AutoCompleteTextView) main.findViewById(R.id.actvSearch);
        // Typing "mai" must fill the dropdown adapter with main and maison, in that order.
        field.setText("mai");
        assertEquals(Arrays.asList("main", "maison"), dropdown(field));

        search(main, "maison");
        // A look-up shows the word with its transcription, then its part of speech, then each
        // translation as its own row.
        assertEquals(Arrays.asList("maison mɛ.zɔ̃", "Noun", "بيت", "منزل", "دار"), rows(main, R.id.rvWords));
        // Tapping a translation looks that word up in the other language and switches the language
        // button to Arabic.
        row(main, R.id.rvWords, "منزل").performClick();
        assertEquals(Arrays.asList("منزل manzil", "Noun", "maison"), rows(main, R.id.rvWords));
        assertEquals("Arabic", ((Button) main.findViewById(R.id.btnSearchLanguage)).getText().toString());
        // The first back returns to the previous look-up and restores the field text. The second
        // back has no earlier look-up left, so it finishes the activity.
        main.onBackPressed();
        assertEquals("maison mɛ.zɔ̃", rows(main, R.id.rvWords).get(0));
        assertEquals("maison", field.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Only the two searches are recorded, each with its own language and count 1; going back
        // adds nothing.
        assertEquals(Arrays.asList("maison 0 1", "منزل 1 1"), history(FilterType.NAME_UP, ""));

        // As HistoryAdapter and WordViewHolder start it.
        Intent intent = new Intent(app, MainActivity.class).putExtra("name", "كتاب").putExtra("langId", 1);
        // The name and langId extras make the activity look up كتاب in language 1 as it starts.
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("كتاب kitāb", "Noun", "livre"), rows(arabic, R.id.rvWords));
    }

    /**
     * Long press on بيت opens the action dialog. Pick 0 plays its audio, 1 copies it to the
     * clipboard, and 2 saves maison with that one translation into the last folder in the
     * background.
     */
    @Test
    public void wordActions() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("name", "maison").putExtra("langId", 0);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        pickAction(main, "بيت", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AudioPlayer.getInstance(main).isPlaying();
            }
        });

        pickAction(main, "بيت", 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("بيت", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickAction(main, "بيت", 2);
        assertEquals("maison: بيت", folderWords(WordDatabase.getInstance(app).getLastFavorite()));
    }

    /**
     * Two maison searches, then an Arabic one after the language button is switched, give two
     * history entries, with maison counted twice.
     */
    @Test
    public void history() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "maison");
        search(main, "maison");
        main.findViewById(R.id.btnSearchLanguage).performClick();
        search(main, "كتاب");

        shadowOf(main).clickMenuItem(R.id.action_history);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(2, rows(history, R.id.rvHistory).size());
        Spinner sort = (Spinner) history.findViewById(R.id.spHistorySort);
        // Spinner positions 4 and 3 order the entries by count, descending then ascending.
        sort.setSelection(4);
        assertEquals(Arrays.asList("maison (2)", "كتاب (1)"), rows(history, R.id.rvHistory));
        sort.setSelection(3);
        assertEquals(Arrays.asList("كتاب (1)", "maison (2)"), rows(history, R.id.rvHistory));
        EditText filter = (EditText) history.findViewById(R.id.etHistoryFilter);
        // The filter narrows entries by name, and clearing it brings both back before the tap
        // below.
        filter.setText("كت");
        assertEquals(Arrays.asList("كتاب (1)"), rows(history, R.id.rvHistory));
        filter.setText("");

        // Tapping an entry starts MainActivity for that word. Building it runs the look-up, which
        // raises maison's count to 3.
        row(history, R.id.rvHistory, "maison").performClick();
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        MainActivity lookUp = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("maison mɛ.zɔ̃", rows(lookUp, R.id.rvWords).get(0));
        assertEquals(Arrays.asList("maison 0 3", "كتاب 1 1"), history(FilterType.NAME_UP, ""));

        // Select and delete; the action mode offers no copy.
        row(history, R.id.rvHistory, "كتاب").performLongClick();
        RecyclerView.Adapter adapter = ((RecyclerView) history.findViewById(R.id.rvHistory)).getAdapter();
        // The adapter keeps its ActionMode in the private field actionMode, read here by
        // reflection. The adapter itself acts as the mode's callback.
        Field field = adapter.getClass().getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(adapter);
        Menu menu = mode.getMenu();
        assertFalse(menu.findItem(R.id.action_copy_word).isVisible());
        assertFalse(menu.findItem(R.id.action_move_word).isVisible());
        ((ActionMode.Callback) adapter).onActionItemClicked(mode, menu.findItem(R.id.delete_local_woord));
        // The selected entry is gone from both the list and the database, and maison keeps its
        // count.
        assertEquals(Arrays.asList("maison (3)"), rows(history, R.id.rvHistory));
        assertEquals(Arrays.asList("maison 0 3"), history(FilterType.NAME_UP, ""));

        // Clearing the history empties the list and the table.
        shadowOf(history).clickMenuItem(R.id.action_clear_history);
        assertEquals(0, rows(history, R.id.rvHistory).size());
        assertEquals(0, history(FilterType.NAME_UP, "").size());
    }

    /**
     * getLastFavorite is called before Travel is inserted, so the chooser later lists both
     * folders.
     */
    @Test
    public void addToFolder() throws Exception {
        WordDatabase.getInstance(app).getLastFavorite();
        WordDatabase.getInstance(app).insertFavorite(new Sample("Travel", "#8e24aa", "ic_star_white_36dp"));
        Intent intent = new Intent(app, MainActivity.class).putExtra("name", "maison").putExtra("langId", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_add_favorites);
        AddFavActivity add = Robolectric.buildActivity(AddFavActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Row 0 is the header naming the target folder; rows 1 to 3 are the three translations.
        List<String> shown = rows(add, R.id.rvAddFav);
        assertEquals(Arrays.asList("بيت", "منزل", "دار"), shown.subList(1, 4));

        // The folder the header does not show is the one picked, so the check holds whichever
        // folder the activity starts with.
        String other = shown.get(0).contains("Travel") ? "My favorites" : "Travel";
        add.findViewById(R.id.btnChooseMap).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is a DialogFragment found by its tag, map_choose. A click with a null view
        // selects the folder at that position.
        DialogFragment chooser = (DialogFragment) add.getFragmentManager().findFragmentByTag("map_choose");
        ListView folders = (ListView) chooser.getDialog().findViewById(R.id.lvMapChooseList);
        for (int i = 0; i < folders.getCount(); i++) {
            if (((Sample) folders.getItemAtPosition(i)).getName().equals(other)) {
                folders.performItemClick(null, i, i);
            }
        }
        assertTrue(rows(add, R.id.rvAddFav).get(0).contains(other));

        // Only منزل is ticked, so after the background save the picked folder holds maison with
        // that single translation.
        row(add, R.id.rvAddFav, "منزل").performClick();
        shadowOf(add).clickMenuItem(R.id.action_save_fav);
        assertTrue(add.isFinishing());
        Sample folder = null;
        for (Sample sample : WordDatabase.getInstance(app).getFavorites()) {
            if (sample.getName().equals(other)) folder = sample;
        }
        assertEquals("maison: منزل", folderWords(folder));
    }

    @Test
    public void about() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The version text is trimmed before comparing.
        assertEquals("French-Arabic Dictionary v1.0", ((TextView) about.findViewById(R.id.versie)).getText().toString().trim());
        String text = ((TextView) about.findViewById(R.id.tbAboutText)).getText().toString();
        assertTrue(text, text.startsWith("This is a very useful French - Arabic and Arabic - French dictionary, which contains 88 words."));

        // No app here opens store links: tapping them leaves the screen as it is.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.tbFeedback).performClick();
        about.findViewById(R.id.tbPay).performClick();
        assertFalse(about.isFinishing());
    }

    /** A header row bound again, as a refresh or a recycled row is, types into the word it shows now only. */
    @Test
    public void addFavDescriptionGoesToTheBoundWord() {
        // Binding first and then second into the same holder must leave the description field tied
        // to second only.
        Context screen = new ContextThemeWrapper(app, R.style.AppTheme);
        AddFavViewHolder holder = new AddFavViewHolder(LayoutInflater.from(screen).inflate(R.layout.add_fav_item, null));
        Sample folder = WordDatabase.getInstance(app).getLastFavorite();
        // The description field edits the word's transcription, so each word starts with its own
        // for telling them apart.
        Word first = new Word("maison", 0);
        first.setTranscription("mɛ.zɔ̃");
        Word second = new Word("livre", 0);
        second.setTranscription("livʁ");
        holder.bind(screen, new FavoriteWordItem(first, folder));
        holder.bind(screen, new FavoriteWordItem(second, folder));
        ((EditText) holder.itemView.findViewById(R.id.etDescription)).setText("un livre");
        assertEquals("mɛ.zɔ̃", first.getTranscription());
        assertEquals("un livre", second.getTranscription());
    }

    /** The match chooser: its list is de-duplicated case-blind, shows the current match, and a pick takes that name. */
    @Test
    public void addFavMatchChooser() {
        WordDatabase2 dictionary = WordDatabase2.getInstance(app);
        List<WordMatch> matches = new ArrayList<>();
        // Maison and maison differ only by case, so the chooser shows two entries. Each match goes
        // through loadTranslations before use.
        for (WordMatch match : new WordMatch[]{new WordMatch(1, "Maison", "", 0), new WordMatch(1, "maison", "", 0),
                new WordMatch(5, "livre", "", 0)}) {
            matches.add(dictionary.loadTranslations(match, 0));
        }
        // AddFavActivity is built without extras and reads the look-up from LanguageState, so both
        // statics must be set first.
        LanguageState.searchResult = new SearchResult();
        LanguageState.searchResult.setItems(matches);
        LanguageState.currentMatch = matches.get(0);
        AddFavActivity add = Robolectric.buildActivity(AddFavActivity.class).setup().get();
        // Called only to lay the list out before the button is clicked.
        rows(add, R.id.rvAddFav);

        add.findViewById(R.id.btnChooseWord).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        // The current match, the first one, is the checked entry.
        assertEquals(0, list.getCheckedItemPosition());
        // Picking livre puts it in the header, followed only by its one translation.
        list.performItemClick(null, 1, 1);
        List<String> shown = rows(add, R.id.rvAddFav);
        assertTrue(shown.get(0), shown.get(0).startsWith("livre"));
        assertEquals(Arrays.asList("كتاب"), shown.subList(1, shown.size()));
    }

    /** A row recycled from a disabled sort option shows the arrow again for an enabled one. */
    @Test
    public void sortSpinnerArrow() {
        // Option 0 is disabled and option 1 enabled.
        SortSpinnerAdapter adapter = new SortSpinnerAdapter(app, Arrays.asList(
                new FilterOption("all", FilterType.ALL, true, false),
                new FilterOption("name", FilterType.NAME_UP, true, true)));
        FrameLayout parent = new FrameLayout(app);
        // The row inflated for option 0 is passed back as convertView for option 1, as a recycled
        // row would be.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSpinnerImage).getVisibility());
    }

    /**
     * Sets the text and sends the IME search action, as the keyboard's search key would.
     */
    private static void search(MainActivity main, String text) {
        TextView field = (TextView) main.findViewById(R.id.actvSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Reads the adapter directly, so the popup need not be shown.
     */
    private static List<String> dropdown(AutoCompleteTextView field) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) items.add((String) field.getAdapter().getItem(i));
        return items;
    }

    /** Long press on a translation row, then a pick in the action dialog. */
    private static void pickAction(MainActivity main, String translation, int which) {
        row(main, R.id.rvWords, translation).performLongClick();
        // Idling lets the long-press dialog open before it is read as the latest dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /**
     * Each entry as "name langId count", read straight from the database.
     */
    private List<String> history(FilterType sort, String filter) {
        List<String> entries = new ArrayList<>();
        for (dordelin.alldict.com.base.backup.BackupHistory entry : WordDatabase.getInstance(app)
                .getHistory(new FilterOption("", sort, true, true), filter)) {
            entries.add(entry.getName() + " " + entry.getLangId() + " " + entry.getCount());
        }
        return entries;
    }

    /** The folder's words as "word: translations", waiting for the background save. */
    private String folderWords(final Sample folder) throws Exception {
        // Sorted by name. Several words run together in the result with no separator.
        final FilterOption name = new FilterOption("", FilterType.NAME_UP, true, true);
        final FilterOption all = new FilterOption("", FilterType.ALL, true, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WordDatabase.getInstance(app).searchWords(folder, "", name, all).size() > 0;
            }
        });
        StringBuilder text = new StringBuilder();
        for (Word word : WordDatabase.getInstance(app).searchWords(folder, "", name, all)) {
            text.append(word.getName()).append(":");
            for (Word translation : word.getTranslations()) text.append(" ").append(translation.getName());
        }
        return text.toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper between polls so
        // posted results can run. The last call is then asserted, so a timeout fails with an
        // AssertionError.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** The shown rows of a list, each as its visible texts. */
    private static List<String> rows(Activity activity, int listId) {
        View root = activity.getWindow().getDecorView();
        // Two rounds of idling and layout, so work posted by the first layout can run and be laid
        // out before the children are read.
        for (int pass = 0; pass < 2; pass++) {
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)).trim());
        return rows;
    }

    /**
     * The first row whose text starts with start. When none does, it fails and lists the rows it
     * saw.
     */
    private static View row(Activity activity, int listId, String start) {
        List<String> rows = rows(activity, listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) return ((RecyclerView) activity.findViewById(listId)).getChildAt(i);
        }
        throw new AssertionError(start + " not in " + rows);
    }

    /**
     * A visible TextView gives its text plus a space, and an empty one gives nothing. A view that
     * is not VISIBLE hides its whole subtree, and rows() trims the trailing space.
     */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? text + " " : "";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
