/*
 * Shows a section title on a card whose background takes the colour of the given Sample. Only the
 * bindColored path is filled in, so a plain bind leaves the header unchanged.
 */
package dordelin.alldict.com.base.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.prodict.frarf.R;

import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.SectionItem;

public class ColoredHeaderViewHolder extends ItemViewHolder {
    private TextView headerText;
    private CardView headerCard;

    public ColoredHeaderViewHolder(View view) {
        super(view);
        this.headerText = view.findViewById(R.id.tvHeaderName);
        this.headerCard = view.findViewById(R.id.cardHeader);
    }

    @Override
    public void bindColored(Context context, ListItem listItem, Sample pattern) {
        // Only SectionItem rows may reach this holder.
        SectionItem sectionItem = (SectionItem) listItem;
        headerText.setText(sectionItem.getTitle());
        // Throws IllegalArgumentException when the pattern's colour string is not one
        // Color.parseColor understands.
        int bgColor = Color.parseColor(pattern.getColor());
        headerCard.setCardBackgroundColor(bgColor);
    }
}
