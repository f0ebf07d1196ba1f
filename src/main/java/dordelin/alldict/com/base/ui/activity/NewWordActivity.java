/*
 * Lets the user type new word pairs for one folder and add them in a single save. The folder
 * arrives as intent extras (id, name, color, image), and its colour picks the activity theme. The
 * RecyclerView adapter starts with a batch of empty rows, and the button adds more. Saving keeps
 * only rows where both words are non-blank after trimming, writes them to WordDatabase for the
 * folder and finishes with RESULT_OK.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.adapter.NewWordAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.ColorTheme;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.WordPair;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of word pairs typed by hand; save adds the pairs with both words filled in to the folder.
 */
public class NewWordActivity extends AppCompatActivity {

    private Sample favorite;
    private NewWordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras leave the id at -1 and the strings null; PlayerActivity reads the same
        // four extras.
        favorite = new Sample(intent.getIntExtra("id", -1), intent.getStringExtra("name"),
                intent.getStringExtra("color"), intent.getStringExtra("image"));
        ColorTheme colorTheme = ColorTheme.findTheme(favorite.getColor());
        // setTheme comes before super.onCreate and setContentView so that the theme
        // ColorTheme.findTheme picks for the folder's colour styles the inflated views.
        setTheme(colorTheme.getThemeResId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_word);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.folder_new_words_title);
        }

        RecyclerView wordList = (RecyclerView) findViewById(R.id.rvNewWords);
        wordList.setLayoutManager(new LinearLayoutManager(this));
        // saveWords later reads the rows back through adapter.getItems.
        adapter = new NewWordAdapter(new ArrayList<WordPair>(), colorTheme, this, 0);
        adapter.addEmptyRows();
        wordList.setAdapter(adapter);

        findViewById(R.id.btnMoreRows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addEmptyRows();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_word, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_save_words) {
            saveWords();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveWords() {
        List<WordPair> pairs = new ArrayList<>();
        // Example: a row (" chat ", "x") is saved as ("chat", "x"), while (" maison", "  ") is
        // skipped. The trimmed names are written back into the adapter's own WordPair objects.
        for (WordPair pair : adapter.getItems()) {
            String first = pair.getFirst().getName().trim();
            String second = pair.getSecond().getName().trim();
            if (first.length() > 0 && second.length() > 0) {
                pair.getFirst().setName(first);
                pair.getSecond().setName(second);
                pairs.add(pair);
            }
        }

        // With no complete pair a message is shown and the activity stays open, so the rows typed
        // so far are not lost.
        if (pairs.size() == 0) {
            AppInfo.getInstance(this).showMessage(getString(R.string.folder_fill_pair));
            return;
        }

        WordDatabase.getInstance(this).addWordPairs(pairs, favorite);
        setResult(RESULT_OK);
        finish();
    }
}
