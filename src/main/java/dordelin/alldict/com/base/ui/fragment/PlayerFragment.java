/*
 * Shows one word on a PlayerActivity page: the name, the transcription beneath it in smaller type,
 * the joined translations, and two on/off toggles. The word is fetched from the hosting activity
 * using the "id" argument as a position, so the fragment works only inside PlayerActivity. Each
 * toggle flips an option stored in settings under PlayerActivity's class name, redraws both
 * toggles and asks the activity to refresh its player.
 */
package dordelin.alldict.com.base.ui.fragment;

import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import dordelin.alldict.com.base.util.OptionsUpdater;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prodict.frarf.R;

public class PlayerFragment extends Fragment implements View.OnClickListener {

    private Word word;
    private TextView primaryToggle;
    private TextView secondaryToggle;
    /**
     * Assigned by a cast in onCreateView, which throws ClassCastException if any other activity
     * hosts this fragment.
     */
    private PlayerActivity activity;
    private int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player, container, false);

        activity = (PlayerActivity) getActivity();
        primaryToggle =  v.findViewById(R.id.btnOnOff1);
        secondaryToggle =  v.findViewById(R.id.btnOnOff2);
        primaryToggle.setOnClickListener(this);
        secondaryToggle.setOnClickListener(this);

        Bundle b = getArguments();
        if (b != null) {
            position = b.getInt("id");
        }
        if (position != -1) {
            // Without arguments, or with position -1, word stays null and the getName call below
            // throws.
            word = activity.getWord(position);
        }

        TextView tvName =  v.findViewById(R.id.tvName);
        TextView tvTransaltion = v.findViewById(R.id.tvTransaltion);

        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
        tvName.setTypeface(mFont);

        String name = word.getName();

        if (word.getTranscription().length() > 0) {
            String text = name + "\n" + word.getTranscription();
            Spannable span = new SpannableString(text);
            // The smaller size covers only the trailing transcription. For example, name "cat"
            // with transcription "kat" gives "cat\nkat" of length 7, so the span runs from 4 to 7
            // at 70% size.
            span.setSpan(new RelativeSizeSpan(0.7f), text.length() -
                    word.getTranscription().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(span);
        } else {
            tvName.setText(name);
        }
        tvTransaltion.setText(word.joinTranslations());


        updateToggles();

        return v;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnOnOff1) {

            // Option index 0 belongs to the first toggle and 1 to the second. Both are keyed by
            // PlayerActivity's class name, the same key updateToggles passes to OptionsUpdater.
            dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).toggleOption(0, PlayerActivity.class.getName());
            updateToggles();
            activity.refreshPlayer();

        } else if (v.getId() == R.id.btnOnOff2) {

            dordelin.alldict.com.base.util.Settings.getInstance(getActivity()).toggleOption(1, PlayerActivity.class.getName());
            updateToggles();
            activity.refreshPlayer();

        }
    }

    private void updateToggles() {
        OptionsUpdater.update(primaryToggle, secondaryToggle, PlayerActivity
                .class.getName(), activity.getColorTheme(), getActivity());
    }
}
