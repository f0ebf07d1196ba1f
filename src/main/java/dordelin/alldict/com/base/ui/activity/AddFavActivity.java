package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordGroup;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.holder.AddFavCheckViewHolder;
import dordelin.alldict.com.base.holder.AddFavViewHolder;
import dordelin.alldict.com.base.holder.ItemViewHolder;
import dordelin.alldict.com.base.item.FavoriteWordItem;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.util.LanguageState;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds LanguageState.currentMatch with the chosen translations to a folder. The first row is
 * the word with its folder, bookmark colour and description; the other rows are its translations,
 * chosen through isSelected().
 */
public class AddFavActivity extends AppCompatActivity {

    RecyclerView wordList;

    /**
     * A FavoriteWordItem first, then the translations as Words, as importWordsInBackground reads
     * them.
     */
    List<ListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        wordList = (RecyclerView) findViewById(R.id.rvAddFav);
        wordList.setLayoutManager(new LinearLayoutManager(this));
        wordList.setAdapter(new AddFavAdapter());

        loadWords(WordDatabase.getInstance(this).getLastFavorite());
    }

    private void loadWords(Sample favorite) {
        WordMatch match = LanguageState.currentMatch;

        Word word = new Word(match.getName(), match.getLanguage());
        word.setTranscription(match.getTranscription());
        // Saved as the primary word; its translations are not.
        word.setPrimary(true);

        items.clear();
        items.add(new FavoriteWordItem(word, favorite));
        for (WordGroup group : match.getGroups()) {
            for (WordMatch translation : group.getWords()) {
                items.add(new Word(translation.getName(), translation.getLanguage()));
            }
        }

        wordList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows LanguageState.currentMatch after another match was picked; the folder stays.
     */
    public void reloadWords() {
        loadWords(((FavoriteWordItem) items.get(0)).getFavorite());
    }

    /**
     * The bookmark colour, null for none.
     */
    public void setColor(String color) {
        ((FavoriteWordItem) items.get(0)).getWord().setBookmark(color);
        wordList.getAdapter().notifyItemChanged(0);
    }

    public void setFavorite(Sample favorite) {
        ((FavoriteWordItem) items.get(0)).setFavorite(favorite);
        wordList.getAdapter().notifyItemChanged(0);
    }

    public void selectAll(boolean checked) {
        for (int i = 1; i < items.size(); i++) {
            ((Word) items.get(i)).setSelected(checked);
        }
        wordList.getAdapter().notifyItemRangeChanged(1, items.size() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_save_fav) {
            WordDatabase.getInstance(this).importWordsInBackground(items);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * FavoriteWordItem rows (type 2) get AddFavViewHolder, the translations (Word, type 3)
     * AddFavCheckViewHolder. Both are bound with this activity, which their listeners call.
     */
    private class AddFavAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(AddFavActivity.this);
            if (type == 2) {
                return new AddFavViewHolder(inflater.inflate(R.layout.add_fav_item, parent, false));
            }
            return new AddFavCheckViewHolder(inflater.inflate(R.layout.add_fav_check_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(AddFavActivity.this, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }
    }
}
