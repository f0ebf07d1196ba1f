/*
 * Plays the audio of a folder's words in order, one ViewPager page per word, and moves on by
 * itself. While playing is true, selecting a page, by swiping or by nextRunnable, calls
 * playCurrent. playCurrent starts that word's audio and schedules nextRunnable, which polls
 * AudioPlayer until the sound ends and then moves the pager on, so the pager and the handler drive
 * each other. onPause cancels the chain and stops audio, and onResume restarts the current page.
 * The menu item toggles playing through setPlaying.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.ColorTheme;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.fragment.PlayerFragment;
import dordelin.alldict.com.base.util.AudioPlayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prodict.frarf.R;

import java.util.List;

/**
 * Plays the folder's words that have audio one after another, one page a word. The language
 * toggles of the pages filter the words through the setting keyed by this class name.
 */
public class PlayerActivity extends AppCompatActivity {

    private Sample favorite;
    private ColorTheme colorTheme;
    private List<Word> words;
    private ViewPager pager;
    private MenuItem playItem;
    /**
     * Starts true, so the first word plays as soon as the activity resumes.
     */
    private boolean playing = true;
    /**
     * Created with the activity on the main thread, so nextRunnable runs there and may change the
     * pager.
     */
    private Handler handler = new Handler();

    /**
     * Waits until the current word has been played, then turns to the next page, which plays its
     * word; after the last word the player stops.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (AudioPlayer.getInstance(PlayerActivity.this).isPlaying()) {
                handler.postDelayed(this, 200L);
                return;
            }
            // Example: with 3 words on page 2, next is 3, which is not below the size, so playing
            // stops and the menu item shows the play title again. On page 0 the pager moves to
            // page 1, and selecting that page plays its word.
            int next = pager.getCurrentItem() + 1;
            if (next < words.size()) {
                pager.setCurrentItem(next);
            } else {
                setPlaying(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras give id -1 and null strings, as in NewWordActivity.
        favorite = new Sample(intent.getIntExtra("id", -1), intent.getStringExtra("name"),
                intent.getStringExtra("color"), intent.getStringExtra("image"));
        colorTheme = ColorTheme.findTheme(favorite.getColor());
        setTheme(colorTheme.getThemeResId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(favorite.getName());
        }

        pager = (ViewPager) findViewById(R.id.pagerPlayer);
        // Page changes play only while playing is true, so swiping while paused just shows the
        // word.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (playing) {
                    playCurrent();
                }
            }
        });

        loadWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playing) {
            playCurrent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback stops a pending nextRunnable from turning pages while the activity
        // is not in front.
        handler.removeCallbacks(nextRunnable);
        AudioPlayer.getInstance(this).stop();
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    /**
     * The word of a page, with its translations set.
     */
    public Word getWord(int position) {
        Word word = words.get(position);
        // Translations are loaded on each call and set on the Word held in words, so a page
        // rebuilt later gets them fresh.
        word.setTranslations(WordDatabase.getInstance(this).getTranslations(word));
        return word;
    }

    /**
     * Reloads the words after a language toggle and starts again at the first one.
     */
    public void refreshPlayer() {
        loadWords();
        if (playing) {
            playCurrent();
        }
    }

    private void loadWords() {
        // getCount reads the words field, so it is assigned before the new adapter is set.
        words = WordDatabase.getInstance(this).getWordsSorted(favorite,
                new FilterOption("", FilterOption.FilterType.DATE_UP, true, true));

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // PlayerFragment asks this activity for the word at "id".
                Bundle args = new Bundle();
                args.putInt("id", position);
                PlayerFragment fragment = new PlayerFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return words.size();
            }
        });

        // With no words the empty text is shown, and playCurrent returns before playing or
        // scheduling anything.
        findViewById(R.id.tvPlayerEmpty).setVisibility(words.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void playCurrent() {
        // Dropping any queued nextRunnable first keeps a single chain running; two chains would
        // move the pager twice for one word.
        handler.removeCallbacks(nextRunnable);
        if (words.size() == 0) {
            return;
        }
        // Plays the word on the page being shown. nextRunnable first runs 1500 ms later and then
        // checks again every 200 ms while audio plays.
        AudioPlayer.getInstance(this).play(words.get(pager.getCurrentItem()));
        // Like the listening exercises, give the audio time to start before polling for its end.
        handler.postDelayed(nextRunnable, 1500L);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // playItem is null until onCreateOptionsMenu runs, and that method sets the title from
        // playing itself.
        if (playItem != null) {
            playItem.setTitle(playing ? R.string.folder_player_pause : R.string.play);
        }
        if (playing) {
            playCurrent();
        } else {
            handler.removeCallbacks(nextRunnable);
            AudioPlayer.getInstance(this).stop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        playItem = menu.findItem(R.id.action_play_pause);
        playItem.setTitle(playing ? R.string.folder_player_pause : R.string.play);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_play_pause) {
            setPlaying(!playing);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
