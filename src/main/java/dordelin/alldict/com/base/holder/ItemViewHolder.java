/*
 * Base holder with two bind entry points, bind and bindColored, both empty here. Each subclass
 * overrides the one its adapter calls, and the other stays a no-op.
 */
package dordelin.alldict.com.base.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.item.ListItem;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, ListItem listItem) {
        //Implement in children
    }

    public void bindColored(Context context, ListItem listItem, Sample pattern) {
        //Implement in children
    }
}
