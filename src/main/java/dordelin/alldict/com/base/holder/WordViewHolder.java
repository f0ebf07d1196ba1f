/*
 * Binds one saved word in a coloured list: the name and play icon take the colour of the Sample
 * given to bindColored. The holder listens for its own clicks and keeps the context and word from
 * the last bind, so bind must come first. Play plays the word, a row tap starts MainActivity with
 * the word's name and language id as extras, and a long press copies the name.
 */
package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

public class WordViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private ImageButton playButton;
    private RelativeLayout playLayout;
    private TextView wordText;
    private Context context;
    private Word word;


    public WordViewHolder(View view) {
        super(view);

        wordText = view.findViewById(R.id.tvWordName);
        playButton = view.findViewById(R.id.btnPlayTranslation);
        playLayout = view.findViewById(R.id.rlPlayTranslation);

        playButton.setOnClickListener(this);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bindColored(Context context, ListItem listItem, Sample pattern) {
        this.context = context;
        this.word = (Word) listItem;
        this.wordText.setText(this.word.getName());
        // Throws IllegalArgumentException when the pattern colour is not a format Color.parseColor
        // accepts.
        int color = Color.parseColor(pattern.getColor());
        playButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.wordText.setTextColor(color);

        if (AppInfo.isLanguageEnabled(word.getLanguage())) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPlayTranslation) {
            AudioPlayer.getInstance(context).play(this.word);
        } else {
            // The extras keys name and langId must match the ones MainActivity reads.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("name", word.getName());
            intent.putExtra("langId", word.getLanguage());
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        AppInfo.getInstance(context).copyText(word.getName());
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
