/*
 * Shows a section title in a text view whose size is fixed once per holder in the constructor,
 * while bind only swaps the title text.
 */
package dordelin.alldict.com.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prodict.frarf.R;

import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.SectionItem;

public class HeaderViewHolder extends ItemViewHolder {

    private TextView headerText;

    public HeaderViewHolder(View view, int textSize) {
        super(view);
        this.headerText = view.findViewById(R.id.tvHeaderName);
        // setTextSize with a bare number reads it in scaled pixels (sp).
        this.headerText.setTextSize(textSize);
    }

    @Override
    public void bind(Context context, ListItem listItem) {
        SectionItem sectionItem = (SectionItem) listItem;
        this.headerText.setText(sectionItem.getTitle());
    }
}
