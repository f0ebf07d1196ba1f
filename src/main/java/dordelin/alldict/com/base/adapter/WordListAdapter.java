/*
 * Feeds a RecyclerView from a list of ListItem rows, where each item's own type picks its layout
 * and holder. When a holder is built, it reads text sizes and the play-hidden flag from Settings.
 * Binding hands the context and the item to the holder's bind method, so the display logic lives
 * in the holder classes.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.holder.HeaderViewHolder;
import dordelin.alldict.com.base.holder.ItemViewHolder;
import dordelin.alldict.com.base.holder.TopHeaderViewHolder;
import dordelin.alldict.com.base.holder.TranslationViewHolder;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.util.Settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prodict.frarf.R;

import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<ListItem> items;
    private Context context;

    public WordListAdapter(List<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int pos) {
        bindItemViewHolder(viewHolder, pos);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        ItemViewHolder viewHolder = null;

        // Type 2 uses the header layout, 5 the top header layout and 3 the word item layout, and
        // each holder gets its Settings values when it is created.
        switch (type) {
            case 2: {
                View header = LayoutInflater.from(context).inflate(R.layout.list_header_item, parent, false);
                // Settings are read only when a holder is created, so recycled holders keep the
                // sizes they were built with.
                viewHolder = new HeaderViewHolder(header, Settings.getInstance(context).getHeaderTextSize());
                break;
            }
            case 5: {
                View topHeader = LayoutInflater.from(context).inflate(R.layout.list_top_header_item, parent, false);
                viewHolder = new TopHeaderViewHolder(topHeader,
                        Settings.getInstance(context).getTopHeaderTextSize(), Settings.getInstance(context).isPlayHidden(), context);
                break;
            }
            case 3: {
                View item = LayoutInflater.from(context).inflate(R.layout.list_word_item, parent, false);
                viewHolder = new TranslationViewHolder(item, Settings.getInstance(context).getWordTextSize(), Settings.getInstance(context).isPlayHidden());
                break;
            }
        }

        return viewHolder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        ListItem item = items.get(position);
        holder.bind(context, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is passed unchanged to createItemViewHolder as its type argument.
        return items.get(position).getType();
    }
}
