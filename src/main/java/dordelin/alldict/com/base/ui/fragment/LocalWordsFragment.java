/*
 * Lists one lesson's words in a vertical RecyclerView, filtered by a search query and by two
 * spinners: one for sort order and one for learning state. The chosen spinner positions are saved
 * to settings. refreshList rebuilds the adapter whenever the query is set or a spinner changes
 * after the first handled selection, and it passes this fragment to the adapter as well. A
 * floating button opens NewWordActivity for the lesson, and a "wordId" argument makes each refresh
 * scroll to that word.
 */
package dordelin.alldict.com.base.ui.fragment;

import dordelin.alldict.com.base.adapter.LocalWordAdapter;
import dordelin.alldict.com.base.adapter.SortSpinnerAdapter;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.ui.activity.NewWordActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

public class LocalWordsFragment extends Fragment
        implements AdapterView.OnItemSelectedListener {

    private TextView countText;
    private RecyclerView wordList;
    private Sample lesson;
    private LocalWordAdapter adapter;
    private Spinner sortSpinner;
    private Spinner learnSpinner;
    /**
     * Starts empty rather than null so the guard in refreshList passes before any search; setting
     * null makes refreshList do nothing.
     */
    private String query = "";
    /**
     * Shared by both spinners: only the very first callback with a non-null view skips the
     * refresh, and every later selection on either spinner refreshes.
     */
    private boolean firstSelection = true;
    /**
     * -1 means no scroll target. Bundle.getInt returns 0 for a missing key, so -1 remains only
     * when there are no arguments at all.
     */
    private int wordId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle b = getArguments();
        if (b != null) {
            lesson = new Sample(b.getInt("id"), b.getString("name"), b.getString("color"), b.getString("image"));
            wordId = b.getInt("wordId");
        }

        View v = inflater.inflate(R.layout.fragment_local_words, container, false);

        countText = v.findViewById(R.id.tvLocalWordCount);
        wordList =  v.findViewById(R.id.lvLocalWords);
        sortSpinner =  v.findViewById(R.id.spLocalWordSort);
        learnSpinner =  v.findViewById(R.id.spLocalWordLearn);


        SortSpinnerAdapter spAdapter = new SortSpinnerAdapter
                (getActivity(), buildSortOptions());
        sortSpinner.setAdapter(spAdapter);
        sortSpinner.setSelection(dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).getSortPosition());

        sortSpinner.setOnItemSelectedListener(this);

        SortSpinnerAdapter learnAdapter = new SortSpinnerAdapter
                (getActivity(), buildLearnOptions());
        learnSpinner.setAdapter(learnAdapter);
        learnSpinner.setSelection(dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).getLearnPosition());
        learnSpinner.setOnItemSelectedListener(this);


        v.findViewById(R.id.fabAddWord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), NewWordActivity.class);
                i.putExtra("id", lesson.getId());
                i.putExtra("image", lesson.getImage());
                i.putExtra("color", lesson.getColor());
                i.putExtra("name", lesson.getName());
                // Launched from the activity rather than this fragment, so the request-code-2
                // result goes to the activity's onActivityResult.
                getActivity().startActivityForResult(i, 2);
            }
        });

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordList.setLayoutManager(layoutManager);


        return v;
    }

    public void setQuery(String query) {
        this.query = query;
        refreshList();
    }

    public void refreshList() {
        // lesson comes from the arguments and sortSpinner exists only after onCreateView, so calls
        // made earlier return without touching the list.
        if (lesson == null || query == null || sortSpinner == null) {
            return;
        }

        WordDatabase db = WordDatabase.getInstance(getActivity());
        // The casts depend on the spinner adapters returning, as selected items, the FilterOption
        // entries built below.
        final List<Word> words = db.searchWords(lesson, query,
                (FilterOption) sortSpinner.getSelectedItem(),
                (FilterOption) learnSpinner.getSelectedItem());
        adapter = new LocalWordAdapter(words, getActivity(), lesson, this);
        // updateCountText reads the adapter field, so the new adapter must be assigned before this
        // call.
        updateCountText();
        wordList.setAdapter(adapter);



        // scroll to the word itself or to the word holding it as a translation
        if (wordId != -1) {
            // The first row in list order wins. A direct id match breaks out of the loop, while a
            // match inside a word's translations returns. For example, if wordId is 7 and the word
            // at index 3 has a translation with id 7, the list scrolls to row 3.
            for (int i = 0; i < words.size(); i++) {
                Word word = words.get(i);
                if (word.getId() == wordId) {
                    wordList.scrollToPosition(i);
                    break;
                }
                for (int j = 0; j < word.getTranslations().size(); j++) {
                    if (word.getTranslations().get(j).getId() == wordId) {
                        wordList.scrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }

    public void updateCountText() {
        // Throws if called before refreshList has assigned adapter. The text is the item count, a
        // space, then the items_count string, e.g. "12 " followed by that string.
        String itemsText = adapter.getItemCount() + " " + getString(R.string.items_count);
        countText.setText(itemsText);
    }

    /**
     * Does nothing before the first refresh, while adapter is still null.
     */
    public void finishActionMode() {
        if (adapter != null) {
            adapter.finishActionMode();
        }
    }

    private List<FilterOption> buildSortOptions() {
        // Settings saves positions in this list as the sort position, so reordering the entries
        // changes what a saved position selects. Name and date each appear twice and differ only
        // in FilterType direction and the flags.
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(getString(R.string.sort_by_name),
                FilterOption.FilterType.NAME_UP, false, true));
        options.add(new FilterOption(getString(R.string.sort_by_date),
                FilterOption.FilterType.DATE_DOWN, true, true));
        options.add(new FilterOption(getString(R.string.sort_by_name),
                FilterOption.FilterType.NAME_DOWN, true, true));
        options.add(new FilterOption(getString(R.string.sort_by_date),
                FilterOption.FilterType.DATE_UP, false, true));
        options.add(new FilterOption(getString(R.string.bookmark),
                FilterOption.FilterType.LABEL, true, false));
        return options;
    }

    private List<FilterOption> buildLearnOptions() {
        // Positions here are saved as the learn position, so the order must stay stable for saved
        // values to match.
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(getString(R.string.all),
                FilterOption.FilterType.ALL, false, false));
        options.add(new FilterOption(getString(R.string.learn),
                FilterOption.FilterType.LEARN, true, false));
        options.add(new FilterOption(getString(R.string.learned),
                FilterOption.FilterType.LEARNED, true, false));
        options.add(new FilterOption(getString(R.string.errors),
                FilterOption.FilterType.ERRORS, true, false));
        return options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // A callback with a null view is ignored completely: it neither saves the position nor
        // clears firstSelection.
        if (view != null) {
            if (parent.getId() == R.id.spLocalWordSort) {
                dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).setSortPosition(pos);
            } else if (parent.getId() == R.id.spLocalWordLearn) {
                dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).setLearnPosition(pos);
            }
            if (!firstSelection) {

                // Any open action mode is closed before the adapter it belongs to is replaced.
                finishActionMode();
                refreshList();
            }
            firstSelection = false;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
