package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.adapter.HistoryAdapter;
import dordelin.alldict.com.base.adapter.SortSpinnerAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.FilterOption;
import dordelin.alldict.com.base.util.AppInfo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history with counts, filtered by the text field and sorted by the spinner. A tap
 * looks an entry up again, a long press selects entries to delete.
 */
public class HistoryActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText filterText;
    Spinner sortSpinner;
    RecyclerView historyList;

    HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        filterText = (EditText) findViewById(R.id.etHistoryFilter);
        sortSpinner = (Spinner) findViewById(R.id.spHistorySort);
        historyList = (RecyclerView) findViewById(R.id.rvHistory);

        historyList.setLayoutManager(new LinearLayoutManager(this));

        sortSpinner.setAdapter(new SortSpinnerAdapter(this, buildSortOptions()));
        sortSpinner.setOnItemSelectedListener(this);

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts change when an entry is looked up again.
        refreshList();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.finishActionMode();
        }
        adapter = new HistoryAdapter(WordDatabase.getInstance(this).getHistory(
                (FilterOption) sortSpinner.getSelectedItem(), filterText.getText().toString()), this);
        historyList.setAdapter(adapter);
    }

    /**
     * Called by the adapter after it deleted the selected entries.
     */
    public void onItemsDeleted() {
        refreshList();
    }

    private List<FilterOption> buildSortOptions() {
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(getString(R.string.sort_by_date),
                FilterOption.FilterType.DATE_DOWN, true, true));
        options.add(new FilterOption(getString(R.string.sort_by_date),
                FilterOption.FilterType.DATE_UP, false, true));
        options.add(new FilterOption(getString(R.string.sort_by_name),
                FilterOption.FilterType.NAME_UP, false, true));
        options.add(new FilterOption(getString(R.string.sort_by_name),
                FilterOption.FilterType.NAME_DOWN, true, true));
        options.add(new FilterOption(getString(R.string.history_sort_by_count),
                FilterOption.FilterType.POPULARITY_DOWN, true, true));
        return options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_clear_history) {
            WordDatabase.getInstance(this).clearHistory();
            refreshList();
            AppInfo.getInstance(this).showMessage(getString(R.string.deleted));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
