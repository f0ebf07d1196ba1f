package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.adapter.WordDropdownAdapter;
import dordelin.alldict.com.base.adapter.WordListAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.database.WordDatabase2;
import dordelin.alldict.com.base.entity.History;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.SearchResult;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordGroup;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.item.ExerciseItem;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.SectionItem;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.LanguageState;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks a word up in the dictionary and lists each match with its translations grouped by part
 * of speech. Back steps through the earlier look-ups before leaving. Started with the "name" and
 * "langId" extras it looks that word up.
 */
public class MainActivity extends AppCompatActivity {

    AutoCompleteTextView searchText;
    Button languageButton;
    RecyclerView wordList;

    WordDropdownAdapter dropdownAdapter;

    History history = new History();

    /**
     * The search language, 0 or 1.
     */
    int language = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchText = (AutoCompleteTextView) findViewById(R.id.actvSearch);
        languageButton = (Button) findViewById(R.id.btnSearchLanguage);
        wordList = (RecyclerView) findViewById(R.id.rvWords);

        wordList.setLayoutManager(new LinearLayoutManager(this));

        dropdownAdapter = new WordDropdownAdapter(this, new ArrayList<String>());
        searchText.setAdapter(dropdownAdapter);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set here, before the field's own watcher filters in afterTextChanged, so the
                // dropdown shows the names of the text as it is now.
                dropdownAdapter.setItems(suggestWords(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field holds the picked name by now; the list already holds that name's
                // suggestions, so position no longer points at it.
                showWord(new Word(searchText.getText().toString(), language));
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter key comes here twice, down and up: only the down one searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    showWord(new Word(searchText.getText().toString(), language));
                }
                return true;
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language = 1 - language;
                languageButton.setText(AppInfo.getLanguageName(MainActivity.this, language));
                dropdownAdapter.setItems(suggestWords(searchText.getText().toString()));
            }
        });

        languageButton.setText(AppInfo.getLanguageName(this, language));

        Intent intent = getIntent();
        if (intent.hasExtra("name")) {
            showWord(new Word(intent.getStringExtra("name"), intent.getIntExtra("langId", 0)));
        }
    }

    private List<String> suggestWords(String text) {
        // An empty field suggests nothing.
        if (AppInfo.prepareQueryWord(text).length() == 0) {
            return new ArrayList<>();
        }
        return WordDatabase2.getInstance(getApplicationContext()).suggestWords(new Word(text, language));
    }

    /**
     * Looks the word up in its language, shows the result and keeps it for back. A found word goes
     * into the search history. An empty name searches nothing.
     */
    public void showWord(Word word) {
        String name = AppInfo.prepareQueryWord(word.getName());
        if (name.length() == 0) {
            return;
        }

        Word query = new Word(name, word.getLanguage());
        WordDatabase2 dictionary = WordDatabase2.getInstance(getApplicationContext());

        // A match without translations is left out (loadTranslations gives null for it).
        List<WordMatch> matches = new ArrayList<>();
        for (WordMatch match : dictionary.searchWords(query)) {
            if (dictionary.loadTranslations(match, query.getLanguage()) != null) {
                matches.add(match);
            }
        }

        SearchResult result = new SearchResult();
        result.setWord(query);
        result.setItems(matches);

        if (matches.size() > 0) {
            WordDatabase.getInstance(this).addToHistory(query);
        } else {
            AppInfo.getInstance(this).showMessage(getString(R.string.main_word_not_found));
        }

        history.push(result);
        showResult(result);
    }

    private void showResult(SearchResult result) {
        Word word = result.getWord();
        language = word.getLanguage();
        languageButton.setText(AppInfo.getLanguageName(this, language));
        // Without its adapter the field does not open the suggestions for the text set here
        // (setText(text, false) needs API 17).
        searchText.setAdapter(null);
        searchText.setText(word.getName());
        searchText.setAdapter(dropdownAdapter);
        searchText.setSelection(searchText.getText().length());
        searchText.dismissDropDown();
        AppInfo.hideKeyboard(this, searchText);

        List<ListItem> items = new ArrayList<>();
        for (WordMatch match : result.getItems()) {
            // Each translation carries its match as a Word, the pair the action dialog adds.
            Word matchWord = new Word(match.getName(), match.getLanguage());
            matchWord.setTranscription(match.getTranscription());

            items.add(new ExerciseItem(match));
            for (WordGroup group : match.getGroups()) {
                items.add(new SectionItem(group.getName()));
                for (WordMatch translation : group.getWords()) {
                    translation.setWord(matchWord);
                    items.add(translation);
                }
            }
        }

        wordList.setAdapter(new WordListAdapter(items, this));
    }

    @Override
    public void onBackPressed() {
        SearchResult previous = history.pop();
        if (previous != null) {
            showResult(previous);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_history: {
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            }
            case R.id.action_favorites: {
                // The folder used last.
                Sample favorite = WordDatabase.getInstance(this).getLastFavorite();
                Intent intent = new Intent(this, FavoriteViewActivity.class);
                intent.putExtra("id", favorite.getId());
                intent.putExtra("name", favorite.getName());
                intent.putExtra("color", favorite.getColor());
                intent.putExtra("image", favorite.getImage());
                startActivity(intent);
                return true;
            }
            case R.id.action_add_favorites: {
                // Set here rather than on each look-up: another MainActivity started meanwhile
                // may have set them to its own look-up.
                SearchResult shown = history.peek();
                if (shown != null && shown.getItems().size() > 0) {
                    LanguageState.searchResult = shown;
                    LanguageState.currentMatch = shown.getItems().get(0);
                    startActivity(new Intent(this, AddFavActivity.class));
                }
                return true;
            }
            case R.id.action_about: {
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
