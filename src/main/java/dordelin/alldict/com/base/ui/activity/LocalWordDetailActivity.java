package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.adapter.LocalWordSectionAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.ColorTheme;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.SectionItem;
import dordelin.alldict.com.base.item.WordItem;
import dordelin.alldict.com.base.ui.dialog.MapChooseDialog;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One word of a folder with its translations; it can be bookmarked, copied, moved or deleted.
 * Any change answers RESULT_OK so the folder list reloads.
 */
public class LocalWordDetailActivity extends AppCompatActivity {

    private Sample favorite;
    private Word word;
    private LocalWordSectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        favorite = new Sample(intent.getIntExtra("id", -1), intent.getStringExtra("name"),
                intent.getStringExtra("color"), intent.getStringExtra("image"));
        setTheme(ColorTheme.findTheme(favorite.getColor()).getThemeResId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_word_detail);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(favorite.getName());
        }

        // getWordById also sets the translations.
        word = WordDatabase.getInstance(this).getWordById(intent.getIntExtra("wordId", -1));

        List<ListItem> items = new ArrayList<>();
        items.add(new WordItem(word));
        items.add(new SectionItem(getString(R.string.translation)));
        items.addAll(word.getTranslations());

        RecyclerView list = (RecyclerView) findViewById(R.id.rvLocalWordDetail);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalWordSectionAdapter(items, this, favorite);
        list.setAdapter(adapter);
    }

    /**
     * Called by ColorChooseDialog; null clears the bookmark.
     */
    public void setColor(String color) {
        adapter.updateHeaderBookmark(color);
        setResult(RESULT_OK);
    }

    /**
     * Called by MapChooseDialog.
     */
    public void copyWord(Sample target) {
        List<Word> words = new ArrayList<>();
        words.add(word);
        WordDatabase.getInstance(this).addWordsInBackground(words, target);
        AppInfo.getInstance(this).showMessage(getString(R.string.folder_copied));
        setResult(RESULT_OK);
    }

    /**
     * Called by MapChooseDialog; the word leaves this folder, so the screen closes.
     */
    public void moveWord(Sample target) {
        List<Word> words = new ArrayList<>();
        words.add(word);
        WordDatabase.getInstance(this).moveWordsToFavorite(words, target);
        AppInfo.getInstance(this).showMessage(getString(R.string.folder_moved));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_word, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.action_move_word: {
                MapChooseDialog dialog = new MapChooseDialog();
                dialog.setMode(MapChooseDialog.TransferMode.MOVE);
                dialog.show(getFragmentManager(), "map_choose");
                return true;
            }
            case R.id.action_copy_word: {
                MapChooseDialog dialog = new MapChooseDialog();
                dialog.setMode(MapChooseDialog.TransferMode.COPY);
                dialog.show(getFragmentManager(), "map_choose");
                return true;
            }
            case R.id.delete_local_woord: {
                WordDatabase.getInstance(this).deleteWord(word);
                AppInfo.getInstance(this).showMessage(getString(R.string.deleted));
                setResult(RESULT_OK);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
