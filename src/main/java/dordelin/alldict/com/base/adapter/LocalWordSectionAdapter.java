/*
 * Shows a map's words as a sectioned RecyclerView of ListItems, where each item's getType picks
 * the row layout and holder class. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder, and each holder draws itself through bindColored with the context,
 * item and map info. updateHeaderBookmark expects the first item to be a WordItem and stores a new
 * bookmark colour for its word in the database before redrawing.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.holder.ColoredHeaderViewHolder;
import dordelin.alldict.com.base.holder.ItemViewHolder;
import dordelin.alldict.com.base.holder.TopWordHeaderViewHolder;
import dordelin.alldict.com.base.holder.WordViewHolder;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.WordItem;
import dordelin.alldict.com.base.entity.Sample;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prodict.frarf.R;

import java.util.List;

public class LocalWordSectionAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<ListItem> items;
    private Context context;
    private Sample mapInfo;

    public LocalWordSectionAdapter(List<ListItem> items, Context context, Sample mapInfo) {
        this.items = items;
        this.context = context;
        this.mapInfo = mapInfo;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Types 3, 2 and 5 give the word row, coloured header and top word header; any other type
     * returns null, so item types must stay within these three.
     */
    public ItemViewHolder createHolder(ViewGroup viewGroup, int type) {
        ItemViewHolder holder = null;
        View v;

        switch (type) {
            case 3: {
                v = LayoutInflater.from(context).inflate(R.layout.list_lwd_item, viewGroup, false);
                holder = new WordViewHolder(v);
                break;
            }
            case 2: {
                v = LayoutInflater.from(context).inflate(R.layout.list_header_lwd_item, viewGroup, false);
                holder = new ColoredHeaderViewHolder(v);
                break;
            }
            case 5: {
                v = LayoutInflater.from(context).inflate(R.layout.list_top_header_lwd_item, viewGroup, false);
                holder = new TopWordHeaderViewHolder(v);
                break;
            }
        }

        return holder;
    }

    /**
     * Binding is left entirely to the holder's bindColored, which gets the context, item and map
     * info.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        ListItem item = items.get(position);
        holder.bindColored(context, item, mapInfo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the value createHolder switches on.
        return items.get(position).getType();
    }

    public void updateHeaderBookmark(String color) {
        // Requires a non-empty list whose first item is a WordItem; otherwise get or the cast
        // throws.
        WordItem headerItem = (WordItem) items.get(0);
        // The colour is stored as the word's bookmark and then written back through
        // updateBookmark.
        headerItem.getWord().setBookmark(color);
        WordDatabase.getInstance(context).updateBookmark(headerItem.getWord());
        notifyDataSetChanged();
    }
}
