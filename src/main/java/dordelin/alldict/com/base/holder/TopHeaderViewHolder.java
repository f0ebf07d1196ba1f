/*
 * Binds a looked-up match's header: its name in the theme word colour then its transcription, a
 * play button, a button opening the saved word's favorite, and a long-press action. Each bind asks
 * the word database for a saved word of the same name; the result decides whether the favorite
 * button shows and supplies the word its click uses. Listeners are replaced on every bind and
 * capture its match, so clicks act on the row bound last. The hidePlay flag, fixed per holder,
 * hides playback and switches long-press from copying to the action dialog.
 */
package dordelin.alldict.com.base.holder;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordMatch;
import dordelin.alldict.com.base.item.ExerciseItem;
import dordelin.alldict.com.base.item.ListItem;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.dialog.WordActionDialog;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

/**
 * Top header for the looked-up word, with styled text, a play button, a link to the word's favorite
 * when it exists, and a long-press action.
 */
public class TopHeaderViewHolder extends ItemViewHolder {

    private ImageButton playButton;
    private TextView wordText;
    private RelativeLayout playLayout;
    private ProgressBar progressBar;
    private boolean hidePlay;
    private ImageButton favButton;
    private View itemView;

    public TopHeaderViewHolder(View view, int textSize, boolean hidePlay, Context context) {
        super(view);
        this.playButton = view.findViewById(R.id.btnTopHeaderPlayWord);
        this.wordText = view.findViewById(R.id.tvTopHeaderWordName);
        this.progressBar = view.findViewById(R.id.progressTopHeader);
        this.playLayout = view.findViewById(R.id.rlTopHeaderPlay);
        this.favButton = view.findViewById(R.id.btnShowInFavotites);
        this.wordText.setTextSize(textSize);
        // The font is loaded from assets once per holder here, not on every bind.
        this.wordText.setTypeface(Typeface.createFromAsset(context.getAssets(), "lsansuni.ttf"));
        this.itemView = view;
        this.hidePlay = hidePlay;
        // SRC_ATOP tints only the icons' drawn pixels with the theme word colour.
        this.favButton.setColorFilter(ColorUtil.getColor(context, R.color.theme_word_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.playButton.setColorFilter(ColorUtil.getColor(context, R.color.theme_word_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void bind(Context context, ListItem listItem) {
        final WordMatch match = ((ExerciseItem) listItem).getMatch();
        // A database lookup runs on every bind; a non-null result means a word of this name is
        // saved, so its favorite can be opened.
        final Word word = WordDatabase.getInstance(context).findWordByName(match.getName());
        if (word != null) {
            favButton.setVisibility(View.VISIBLE);
        } else {
            favButton.setVisibility(View.GONE);
        }
        // The span covers only the name: for name "chat" and transcription "sha", the text is
        // "chat sha" and characters 0 to 4 get the colour.
        int actualLength = match.getName().length();
        SpannableString spanString = new SpannableString(match.getName() + " " + match.getTranscription());
        spanString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.theme_word_color)), 0, actualLength, 0);
        this.wordText.setText(spanString);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPlayer.getInstance(context).playWordAudio(match.getName(), AppInfo.getAudioLanguage(match.getLanguage()), playButton, progressBar);
            }
        });

        this.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only while the button is visible, which means word was non-null at bind
                // time.
                Sample sample = WordDatabase.getInstance(context).getFavoriteById(word.getFavoriteId());
                openFavoriteView(context, sample, word);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (hidePlay) {
                    new WordActionDialog(context, match, true);
                } else {
                    AppInfo.getInstance(context).copyText(match.getName());
                }
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });

        // With hidePlay set, playback is hidden for every language; otherwise it shows only where
        // AppInfo reports the language enabled.
        if (hidePlay) {
            playLayout.setVisibility(View.GONE);
        } else {
            if (AppInfo.isLanguageEnabled(match.getLanguage())) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the favorite screen with extras under the keys id, image, color, name and wordId,
     * which the receiving activity must read by the same keys.
     */
    private void openFavoriteView(Context context, Sample sample, Word word) {
        Intent intent = new Intent(context, FavoriteViewActivity.class);
        intent.putExtra("id", sample.getId());
        intent.putExtra("image", sample.getImage());
        intent.putExtra("color", sample.getColor());
        intent.putExtra("name", sample.getName());
        intent.putExtra("wordId", word.getId());
        context.startActivity(intent);
    }

}
