package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.adapter.SingleChoiceAdapter;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.item.FavoriteWordItem;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import dordelin.alldict.com.base.ui.dialog.ColorChooseDialog;
import dordelin.alldict.com.base.ui.dialog.MapChooseDialog;
import dordelin.alldict.com.base.util.ColorUtil;
import dordelin.alldict.com.base.util.LanguageState;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;

/**
 * Top row of the add-to-favorites screen, with bookmark colour, map choice, match choice,
 * select-all and the description field. The listeners need the Context kept by bind, so no click
 * works before the first bind.
 */
public class AddFavViewHolder extends ItemViewHolder {

    private TextView wordText, mapText;
    private ImageButton bookmarkButton;
    private ImageView mapImage;
    private EditText descriptionEdit;
    private TextWatcher descriptionWatcher;
    /**
     * Set in bind, not in the constructor, and cast to Activity or AddFavActivity by the
     * listeners, so the holder must be bound from that activity.
     */
    private Context context;

    public AddFavViewHolder(View view) {
        super(view);
        this.wordText = view.findViewById(R.id.tvAddFavWord);
        this.mapText = view.findViewById(R.id.tvAddFavMap);
        this.bookmarkButton = view.findViewById(R.id.btnBookmark);
        ImageButton moreFavButton = view.findViewById(R.id.btnMoreFav);
        ImageButton moreWordsButton = view.findViewById(R.id.btnMoreWords);
        this.descriptionEdit = view.findViewById(R.id.etDescription);
        CardView chooseMapCard = view.findViewById(R.id.btnChooseMap);
        CardView chooseWordCard = view.findViewById(R.id.btnChooseWord);

        mapImage = view.findViewById(R.id.ivAddFavMap);

        // Passes no data to the dialog, so the chosen colour has to reach the word some other way
        // than through this holder.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialogFragment = new ColorChooseDialog();
                dialogFragment.show(((Activity) context).getFragmentManager(), "choose_color_dialog");
            }
        });

        // The card and the icon button open the same chooser.
        chooseMapCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapChooser();
            }
        });

        moreFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapChooser();
            }
        });

        CheckBox checkBox = view.findViewById(R.id.cbSelectAll);
        // Forwards straight to the activity, which updates the rows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                ((AddFavActivity) context).selectAll(checked);
            }
        });

        chooseWordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWordChooser();
            }
        });

        moreWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWordChooser();
            }
        });
    }

    private void showMapChooser() {
        DialogFragment dialogFragment = new MapChooseDialog();
        dialogFragment.show(((AddFavActivity) context).getFragmentManager(), "map_choose");
    }

    /**
     * Offers the look-up's matches by name, deduplicated and lower-cased. For example "Maison",
     * "maison" and "Livre" become ["maison", "livre"].
     */
    private void showWordChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList<String> words = new ArrayList<>();
        // Duplicate names that differ only in case collapse to one entry.
        for (WordMatch wm : LanguageState.searchResult.getItems()) {
            if (!words.contains(wm.getName().toLowerCase())) {
                words.add(wm.getName().toLowerCase());
            }
        }
        int checked = words.indexOf(LanguageState.currentMatch.getName().toLowerCase());
        builder.setSingleChoiceItems(new SingleChoiceAdapter(this.context, android.R.layout.simple_list_item_single_choice, words), checked,
                (dialogInterface, which) -> {
                    AddFavActivity af = (AddFavActivity) context;
                    // The picked position indexes the deduplicated list: take the first match of that name.
                    for (WordMatch wm : LanguageState.searchResult.getItems()) {
                        if (wm.getName().toLowerCase().equals(words.get(which))) {
                            LanguageState.currentMatch = wm;
                            break;
                        }
                    }
                    af.reloadWords();
                    dialogInterface.dismiss();
                });
        builder.create().show();
    }

    @Override
    public void bind(Context context, ListItem listItem) {
        // The context is stored for the click listeners set up in the constructor.
        this.context = context;
        final FavoriteWordItem item = (FavoriteWordItem) listItem;
        this.wordText.setText(item.getWord().getName());
        this.mapText.setText(item.getFavorite().getName());

        // getImage() holds a drawable resource name that is resolved at run time. An unknown
        // name gives id 0, and getDrawable then throws.
        Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier(item.getFavorite().getImage(),
                "drawable", context.getPackageName()));
        mapImage.setImageDrawable(drawable);
        GradientDrawable bgShape = (GradientDrawable) mapImage.getBackground();
        // getColor() must be a colour string that Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise it throws IllegalArgumentException.
        bgShape.setColor(Color.parseColor(item.getFavorite().getColor()));

        // The word's bookmark holds its colour, and null means none was chosen, which shows
        // gray.
        String color = item.getWord().getBookmark();
        if (color != null) {
            bookmarkButton.setColorFilter(Color.parseColor(color));
        } else {
            bookmarkButton.setColorFilter(ColorUtil.getColor(context, R.color.theme_text_gray));
        }

        // The watcher of the item bound before is removed first, so setText does not write into
        // that item's word.
        descriptionEdit.removeTextChangedListener(descriptionWatcher);
        descriptionEdit.setText(item.getWord().getTranscription());
        // Puts the cursor at the end of the text.
        descriptionEdit.setSelection(item.getWord().getTranscription().length());

        // Every edit writes back into this item's word.
        descriptionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                item.getWord().setTranscription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        descriptionEdit.addTextChangedListener(descriptionWatcher);

    }
}
