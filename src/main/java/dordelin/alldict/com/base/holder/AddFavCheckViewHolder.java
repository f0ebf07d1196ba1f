/*
 * Shows one word row with a check box that mirrors the word's selected flag. Tapping anywhere on
 * the row flips the box, and the box's listener writes the new state into the word that the last
 * bind stored, so bind must run before any tap.
 */
package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.item.ListItem;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prodict.frarf.R;

public class AddFavCheckViewHolder extends ItemViewHolder {
    private TextView nameText;
    private CheckBox checkBox;
    private Word word;

    public AddFavCheckViewHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tvAddFavTransName);
        checkBox = view.findViewById(R.id.cbAddFavCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                word.setSelected(isChecked);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    @Override
    public void bind(Context context, ListItem listItem) {
        // Stored before setChecked below, so the listener that setChecked fires updates this word,
        // not the one bound before.
        word = (Word) listItem;
        nameText.setText(word.getName());
        // The state is read from isSelected() and written back through setSelected.
        checkBox.setChecked(word.isSelected());
    }
}
