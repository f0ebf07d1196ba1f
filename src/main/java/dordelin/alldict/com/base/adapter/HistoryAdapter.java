/*
 * Shows backup history entries as rows of name and count, and lets the user delete several at once
 * through a contextual action mode. A long press starts the mode with this adapter as its
 * callback. Taps then toggle rows in a position-keyed selection set, and the delete action removes
 * the chosen entries from the list and the database before ending the mode. Outside the mode a tap
 * opens MainActivity for the entry. The context must be a HistoryActivity, since it is cast both
 * to Activity and to HistoryActivity.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.backup.BackupHistory;
import dordelin.alldict.com.base.ui.activity.HistoryActivity;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.com.base.util.AppInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements ActionMode.Callback {
    private Context context;
    private List<BackupHistory> items;
    /**
     * Non-null only while the selection mode is showing; the click handlers branch on it.
     */
    private ActionMode actionMode;
    /**
     * Holds the selected adapter positions; only true values are stored, so its size is the
     * selection count.
     */
    private SparseBooleanArray selectedItems;

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView countView;

        public HistoryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvHistoryName);
            countView = view.findViewById(R.id.tvHistoryCount);
        }
    }

    public HistoryAdapter(List<BackupHistory> items, Context context) {
        this.items = items;
        this.context = context;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_local_word, menu);
        // The shared word menu is reused here, so the move and copy actions are hidden because
        // history entries cannot be moved or copied.
        menu.findItem(R.id.action_move_word).setVisible(false);
        menu.findItem(R.id.action_copy_word).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // The list is edited before the database call, and the removed entries are handed over
            // together in descending position order.
            case R.id.delete_local_woord:
                List<Integer> selectedItemPositions = getSelectedPositions();

                if (selectedItemPositions.size() > 0) {
                    List<BackupHistory> selectedEntries = new ArrayList<>();
                    // Remove from the highest position down so the lower indices stay valid.
                    for (int pos = selectedItemPositions.size() - 1; pos >= 0; pos--) {
                        int position = selectedItemPositions.get(pos);
                        BackupHistory entry = items.get(position);
                        selectedEntries.add(entry);
                        items.remove(position);
                    }

                    WordDatabase db = WordDatabase.getInstance(context);
                    db.deleteHistoryEntries(selectedEntries);

                    // Ending the mode clears the selection and calls notifyDataSetChanged, which
                    // rebinds every row so the click listeners capture the positions left after
                    // the removals.
                    finishActionMode();

                    AppInfo.getInstance(context).showMessage(context.getString(R.string.deleted));

                    HistoryActivity ac = (HistoryActivity) context;
                    ac.onItemsDeleted();
                }
                // The delete item is consumed even when nothing is selected; any other item
                // returns false.
                return true;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // This runs however the mode ends, including the done button, so the selection is dropped
        // along with the mode.
        actionMode = null;
        clearSelection();
    }

    public void finishActionMode() {
        // The null check makes a second call, or a call with no mode open, do nothing.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            clearSelection();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHistoryViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindHistoryViewHolder(holder, position);
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate
                (R.layout.history_item, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, final int position) {
        final BackupHistory entry = items.get(position);

        holder.nameView.setText(entry.getName());
        // An entry with count 12 shows as "(12)".
        String amount  = "(" + entry.getCount() + ")";
        holder.countView.setText(amount);

        // The activated state mirrors the selection set, so a rebound row keeps its selected
        // state.
        holder.itemView.setActivated(selectedItems.get(position, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionMode != null) {
                    selectItem(position);
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("name", entry.getName());
                    intent.putExtra("langId", entry.getLangId());
                    context.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionMode == null) {
                    Activity activity = (Activity) context;
                    // The long-pressed row becomes the first selection; further long presses while
                    // the mode is open are consumed without effect.
                    actionMode = activity.startActionMode(HistoryAdapter.this);
                    selectItem(position);
                }

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void toggleSelection(int position) {
        // Deleting the key instead of storing false keeps the array's size equal to the number of
        // selected rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }

        notifyItemChanged(position);
    }

    private void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    private int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so keyAt returns positions in ascending order,
     * which the reverse removal loop in onActionItemClicked relies on.
     */
    private List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }

        return positions;
    }

    private void selectItem(int position) {
        toggleSelection(position);
        int count = getSelectedCount();
        // With three rows selected, the title reads "3 " followed by the selected_count string.
        String actionModeTitle = count + " " + context.getString(R.string.selected_count);
        actionMode.setTitle(actionModeTitle);

        // Deselecting the last row closes the mode, for example toggling position 4 off when it
        // was the only selection.
        if (selectedItems.size() == 0) {
            finishActionMode();
        }
    }
}
