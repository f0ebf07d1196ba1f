/*
 * Binds one translation row from a WordMatch: its name, with a play button shown unless hidePlay
 * is set or the language is not enabled. The holder is its own click and long-press listener and
 * keeps the context and match from the last bind, so bind must run before any click. A tap on the
 * play button plays the name, a tap elsewhere opens the word in MainActivity, and a long press
 * opens the action dialog.
 */
package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.com.base.ui.dialog.WordActionDialog;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

public class TranslationViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private ImageButton playButton;
    private RelativeLayout playLayout;
    private TextView wordText;
    private Context context;
    private WordMatch word;
    private ProgressBar progressBar;
    private boolean hidePlay;

    public TranslationViewHolder(View view, int textSize, boolean hidePlay) {
        super(view);
        this.wordText = view.findViewById(R.id.tvWordName);
        this.playButton = view.findViewById(R.id.btnPlayTranslation);
        this.playLayout = view.findViewById(R.id.rlPlayTranslation);
        this.playButton.setOnClickListener(this);
        // The row and the play button share one onClick, which tells them apart by view id.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        this.progressBar = view.findViewById(R.id.progressPlayTranslation);
        this.wordText.setTextSize(textSize);
        this.hidePlay = hidePlay;
    }

    @Override
    public void bind(Context context, ListItem listItem) {
        this.context = context;
        this.word = (WordMatch) listItem;
        this.wordText.setText(this.word.getName());
        if (hidePlay) {
            playLayout.setVisibility(View.GONE);
        } else {
            if (AppInfo.isLanguageEnabled(word.getLanguage())) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPlayTranslation) {
            AudioPlayer.getInstance(context).playWordAudio(this.word.getName(), AppInfo.getAudioLanguage(word.getLanguage()), playButton, progressBar);
        } else {
            // Only when the bound context's simple class name equals MainActivity's does the tap
            // open the word; in any other activity it does nothing.
            if (this.context.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                ((MainActivity) this.context).showWord(new Word(word.getName(), word.getLanguage()));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        new WordActionDialog(context, word, false);
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
