/*
 * Shows one map's saved words in a RecyclerView and lets a long press start a contextual action
 * mode for picking several rows. Selection lives in a SparseBooleanArray keyed by adapter
 * position. onBindViewHolder reads it to set each row's activated state, and selectItem,
 * toggleSelection and clearSelections keep it and the action-mode title in step. The menu actions
 * turn the selected positions into Word lists: move and copy hand them to a MapChooseDialog, while
 * delete removes them from the list and the database, ends the mode and asks the fragment to
 * refresh its count. The context is cast to Activity (and to FavoriteViewActivity for the detail
 * screen), so it must be one.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;
import dordelin.alldict.com.base.ui.dialog.MapChooseDialog;
import dordelin.alldict.com.base.ui.fragment.LocalWordsFragment;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

public class LocalWordAdapter extends RecyclerView.Adapter<LocalWordAdapter.LocalWordViewHolder> implements ActionMode.Callback {
	/**
	 * The list passed in by the caller; delete removes from this same object, so the caller's list
	 * shrinks too.
	 */
	private List<Word> items;
	private Context context;
    /**
     * The map whose words are shown; its colour tints every row, and its id, image, colour and
     * name are passed to the detail screen.
     */
    private Sample mapInfo;
    private LocalWordsFragment changeListener;
    /**
     * Non-null only while the contextual action mode is open; the row click handler checks it to
     * choose between toggling selection and opening the detail screen.
     */
    private ActionMode actionMode;
    /**
     * Keys are selected adapter positions; deselecting deletes the key instead of storing false,
     * so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedPositions;

	public LocalWordAdapter(List<Word> items, Context context, Sample mapInfo, LocalWordsFragment changeListener) {
		this.items = items;
		this.context = context;
        this.mapInfo = mapInfo;
        this.changeListener = changeListener;
        selectedPositions = new SparseBooleanArray();
	}

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the menu items handled in
        // onActionItemClicked.
        mode.getMenuInflater().inflate(R.menu.menu_local_word, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_move_word: {
                // SparseBooleanArray keeps its keys sorted, so this list is ascending; the loop
                // below walks it backwards and collects words highest position first.
                List<Integer> indexList = getSelectedPositions();

                if (indexList.size() > 0) {
                    ArrayList<Word> words = new ArrayList<>();

                    for (int i = indexList.size() - 1; i >= 0; i--) {
                        int pos = indexList.get(i);
                        words.add(items.get(pos));
                    }

                    MapChooseDialog dialog = new MapChooseDialog();
                    dialog.setMode(MapChooseDialog.TransferMode.MOVE);
                    dialog.setSelectedItems(words);
                    // The action mode stays open here; the dialog receives the Word objects, not
                    // positions.
                    dialog.show(((Activity) context).getFragmentManager(), "map_choose");
                }

                return true;
            }
            case R.id.action_copy_word: {
                List<Integer> indexList = getSelectedPositions();

                if (indexList.size() > 0) {
                    ArrayList<Word> words = new ArrayList<>();

                    for (int i = indexList.size() - 1; i >= 0; i--) {
                        int pos = indexList.get(i);
                        words.add(items.get(pos));
                    }

                    MapChooseDialog dialog = new MapChooseDialog();
                    dialog.setMode(MapChooseDialog.TransferMode.COPY);
                    dialog.setSelectedItems(words);
                    dialog.show(((Activity) context).getFragmentManager(), "map_choose");
                }

                return true;
            }
            case R.id.delete_local_woord: {
                List<Integer> indexList = getSelectedPositions();

                if (indexList.size() > 0) {
                    ArrayList<Word> words = new ArrayList<>();

                    // walk from the highest position down so removals don't shift the remaining ones
                    for (int i = indexList.size() - 1; i >= 0; i--) {
                        int pos = indexList.get(i);
                        words.add(items.get(pos));
                        // With positions 1 and 4 selected, index 4 is removed first, so index 1
                        // still names the same word; removing 1 first would make index 4 point at
                        // the word that was at 5.
                        items.remove(pos);
                    }

                    // Runs after the list removals and receives the words in
                    // highest-position-first order.
                    WordDatabase.getInstance(context).deleteWords(words);

                    // Ending the mode clears the selection and calls notifyDataSetChanged, which
                    // also redraws the list without the removed rows.
                    finishActionMode();

                    AppInfo.getInstance(context).showMessage(context.getString(R.string.deleted));

                    // The fragment recomputes its count text now that items is shorter.
                    changeListener.updateCountText();
                }

                return true;
            }
            default:
                // False leaves any other menu item unhandled by this callback.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first so that later row clicks open the detail screen instead of selecting.
        actionMode = null;
        clearSelections();
    }

    /**
     * Does nothing when no action mode is open; otherwise ends it and drops every selection.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            clearSelections();
        }
    }

	@Override
	public LocalWordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.local_word_item, viewGroup, false);
		return new LocalWordViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final LocalWordViewHolder holder, int position) {
		final Word word = items.get(position);
        holder.wordText.setText(word.getName());
        String transText = "";
        // firstAdded puts the separator only between names: translations "a" and "b" give "a, b",
        // one gives just its name, none gives an empty string.
        boolean firstAdded = true;

        for (Word w : word.getTranslations()) {
            if (!firstAdded) {
                transText += ", ";
            }

            transText += w.getName();
            firstAdded = false;
        }

        // The map's colour is a color string; parseColor throws
        // IllegalArgumentException on a malformed value such as "red1".
        int color = Color.parseColor(mapInfo.getColor());

        // The same parsed map colour tints both the play button and the word text.
        holder.playButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        holder.transText.setText(transText);
        holder.wordText.setTextColor(color);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.getInstance(context).play(word);
            }
        });
        // Recycled holders may have shown a selected row, so the activated state is reset on every
        // bind.
        holder.itemView.setActivated(selectedPositions.get(position, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionMode != null) {
                    // getAdapterPosition is read at click time because the bound position goes
                    // stale once rows move.
                    selectItem(holder.getAdapterPosition());
                } else {
                    Intent intent = new Intent(context, LocalWordDetailActivity.class);
                    intent.putExtra("id", mapInfo.getId());
                    intent.putExtra("image", mapInfo.getImage());
                    intent.putExtra("color", mapInfo.getColor());
                    intent.putExtra("name", mapInfo.getName());
                    intent.putExtra("wordId", word.getId());

                    ((FavoriteViewActivity) context).startActivityForResult(intent, 2);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press starts the mode and selects the row only when no mode is open;
                // returning true consumes the press so the click listener does not also run.
                if (actionMode == null) {
                    actionMode = ((Activity) context).startActionMode(LocalWordAdapter.this);
                    selectItem(holder.getAdapterPosition());
                }

                return true;
            }
        });

        // The learned checkbox area is shown only for words whose language AppInfo reports as
        // enabled.
        if (AppInfo.isLanguageEnabled(word.getLanguage())) {
            holder.learnedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.learnedLayout.setVisibility(View.GONE);
        }

        holder.learnedBox.setOnClickListener(null);

        // A rank of 6 or more shows the word as learned; rank 5 leaves the box unchecked.
        if (word.getRank() >= 6) {
            holder.learnedBox.setChecked(true);
        } else {
            holder.learnedBox.setChecked(false);
        }

        // Only a rank below -1, such as -2, shows the error icon; -1 does not.
        if (word.getRank() < -1) {
            holder.errorIcon.setVisibility(View.VISIBLE);
        } else {
            holder.errorIcon.setVisibility(View.GONE);
        }

        holder.learnedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles its state before calling the click listener, so isChecked
                // already gives the new value chosen by the user.
                if (holder.learnedBox.isChecked()) {
                    WordDatabase.getInstance(context).setWordLearned(word, true);
                } else {
                    WordDatabase.getInstance(context).setWordLearned(word, false);
                }

                // Refreshes all rows so the rebound checkbox reflects the rank stored by
                // setWordLearned.
                notifyDataSetChanged();
            }
        });

        // getTranscription() gives "" for a word with none, which hides the view.
        if (word.getTranscription() != null) {
            if (word.getTranscription().length() > 0) {
                holder.transcription.setText(word.getTranscription());
                holder.transcription.setVisibility(View.VISIBLE);
            } else {
                holder.transcription.setVisibility(View.GONE);
            }
        }

        if (word.getBookmark() != null) {
            // The bookmark is a color string for the button's tint; null hides the button.
            holder.bookmarkButton.setColorFilter(Color.parseColor(word.getBookmark()));
            holder.bookmarkButton.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkButton.setVisibility(View.GONE);
        }
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

    /**
     * notifyItemChanged rebinds just this row, which updates its activated state from
     * selectedPositions.
     */
    private void toggleSelection(int pos) {
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
        } else {
            selectedPositions.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    /**
     * A full refresh is used because any row may have been activated.
     */
    private void clearSelections() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    private int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Returns the selected positions in ascending order, as SparseBooleanArray keeps keys sorted.
     */
    private List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedPositions.size());

        for (int i = 0; i < selectedPositions.size(); i++) {
            positions.add(selectedPositions.keyAt(i));
        }

        return positions;
    }

    /**
     * Requires an open action mode, since it sets its title: e.g. three selected rows give "3 "
     * followed by the selected_count string. Deselecting the last row ends the mode.
     */
    private void selectItem(int position) {
        toggleSelection(position);
        String title = getSelectedCount() + " " + context.getString(R.string.selected_count);
        actionMode.setTitle(title);

        if (selectedPositions.size() == 0) {
            finishActionMode();
        }
    }

	/**
	 * Looks up each row's views once when the holder is created, so binds only set values.
	 */
	class LocalWordViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout learnedLayout;
		private TextView wordText;
		private TextView transText;
		private ImageButton playButton;
		private CheckBox learnedBox;
        private TextView transcription;
        private ImageView errorIcon;
        private ImageButton bookmarkButton;

		public LocalWordViewHolder(View itemView) {
			super(itemView);

			wordText = itemView.findViewById(R.id.tvLocalWordName);
			transText = itemView.findViewById(R.id.tvLocalTransName);
			playButton = itemView.findViewById(R.id.btnPlayLocalWord);
            transcription = itemView.findViewById(R.id.tvLocalTranscription);

            // The font is loaded from the app's assets for every new holder and applied only to
            // the transcription text.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "lsansuni.ttf");

            transcription.setTypeface(typeface);

			learnedLayout = itemView.findViewById(R.id.rlPlayLocalWord);
			learnedBox = itemView.findViewById(R.id.cbLearned);
            errorIcon = itemView.findViewById(R.id.ivError);
            bookmarkButton = itemView.findViewById(R.id.btnBookmark);
		}
	}
}
