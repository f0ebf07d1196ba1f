/*
 * Binds the header of a saved word's detail: language name, word, optional transcription, and
 * play, copy and bookmark buttons, tinted with the colour of the Sample passed to bindColored.
 * Only bindColored is overridden, so the plain bind draws nothing. Every listener is set again on
 * each bind and captures that bind's word and context.
 */
package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.item.WordItem;
import dordelin.alldict.com.base.ui.dialog.ColorChooseDialog;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.ColorUtil;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

public class TopWordHeaderViewHolder extends ItemViewHolder {

    private ImageButton playButton, copyButton, bookmarkButton;
    private TextView wordText, langText, transcriptionText;
    private RelativeLayout playLayout;

    public TopWordHeaderViewHolder(View view) {
        super(view);
        this.langText = view.findViewById(R.id.tvTopHeaderLangName);
        this.playButton = view.findViewById(R.id.btnTopHeaderPlayWord);
        this.wordText = view.findViewById(R.id.tvTopHeaderWordName);
        this.copyButton = view.findViewById(R.id.btnTopHeaderCopyWord);
        this.playLayout = view.findViewById(R.id.rlTopHeaderPlay);
        this.bookmarkButton = view.findViewById(R.id.btnBookmark);
        this.transcriptionText = view.findViewById(R.id.tvTopHeaderWordTranscription);
        // Shown once here; no bind changes its visibility.
        bookmarkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindColored(Context context, ListItem listItem, Sample pattern) {

        final Word word = ((WordItem) listItem).getWord();
        // Throws IllegalArgumentException for a pattern colour Color.parseColor cannot read.
        int bgColor = Color.parseColor(pattern.getColor());

        // The pattern colour tints the language label and the play and copy icons, but not the
        // bookmark, whose tint comes from the word below.
        langText.setTextColor(bgColor);
        playButton.setColorFilter(bgColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        copyButton.setColorFilter(bgColor, android.graphics.PorterDuff.Mode.SRC_ATOP);

        langText.setText(AppInfo.getLanguageName(context, word.getLanguage()));
        wordText.setText(word.getName());

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // play(word) hands the whole word to the player, where the other headers pass a
                // name and an audio language.
                AudioPlayer.getInstance(context).play(word);
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo.getInstance(context).copyText(word.getName());
            }
        });

        // Play shows only for languages AppInfo reports as enabled; the copy button always stays.
        if (AppInfo.isLanguageEnabled(word.getLanguage())) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialogFragment = new ColorChooseDialog();
                // context must be an Activity, or the cast throws ClassCastException; the tag
                // marks this dialog in the fragment manager.
                dialogFragment.show(((Activity) context).getFragmentManager(), "ViewHolderTopHeaderLWDetail");
            }
        });

        // A non-null bookmark must be a parseable colour string. Null shows the gray default.
        if (word.getBookmark() != null) {
            bookmarkButton.setColorFilter(Color.parseColor(word.getBookmark()));
        } else {
            bookmarkButton.setColorFilter(ColorUtil.getColor(context, R.color.theme_text_gray));
        }

        // Null and empty transcriptions both hide the view, so no blank line is left.
        if (word.getTranscription() != null && word.getTranscription().length() > 0) {
            transcriptionText.setVisibility(View.VISIBLE);
            transcriptionText.setText(word.getTranscription());
        } else {
            transcriptionText.setVisibility(View.GONE);
        }
    }
}
