/*
 * Builds a lesson from the fragment arguments and shows its questions as paged cards sized to the
 * screen. It also stores the lesson colour in settings and, in flavours 0 and 1, shows a blocking
 * dialog when the lesson's audio is incomplete. The "Learn all" button opens LearnActivity with
 * the same four lesson extras, but only if the database reports enough words and enough words with
 * audio. refreshPager reloads the cards and does nothing until setupPager has stored the pager.
 */
package dordelin.alldict.com.base.ui.fragment;

import dordelin.alldict.com.base.adapter.LessonPagerAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import com.prodict.frarf.R;

import java.util.List;

public class LearnViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Built in onCreateView from the "id", "name", "color" and "image" arguments. Without
     * arguments it stays null, and the lesson.getColor() call in onCreateView then throws.
     */
    private Sample lesson;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle b = getArguments();
        if (b != null) {
            lesson = new Sample(b.getInt("id"), b.getString("name"), b.getString("color"), b.getString("image"));
        }

        View v = inflater.inflate(R.layout.fragment_learn_view, container, false);
        setupPager(v);
        Button btnLearnAll = v.findViewById(R.id.btnLearnAll);
        btnLearnAll.setOnClickListener(this);

        dordelin.alldict.com.base.util.Settings settings = dordelin.alldict.com.base.util.Settings.getInstance(getActivity());
        // The folder's colour string, which is also passed as "color" to LearnActivity.
        settings.setColor(lesson.getColor());

        // warn when the lesson audio has not been downloaded
        if (AppInfo.isFlavor(0) || AppInfo.isFlavor(1)) {
            WordDatabase db = WordDatabase.getInstance(getActivity());
            if (!db.hasAllAudio(lesson.getId())) {
                final AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity());
                builder.setTitle(R.string.attention);
                builder.setMessage(R.string.audio_not_downloaded_message);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // The OK button text takes the lesson colour, so the colour string must be
                        // one Color.parseColor accepts, or showing the dialog throws
                        // IllegalArgumentException.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(lesson.getColor()));
                    }
                });

                dialog.show();
            }
        }

        return v;
    }


    private void setupPager(View v) {

        pager =  v.findViewById(R.id.pagerLearnFrag);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Keeping neighbouring pages alive and turning off clipping lets the side cards draw
        // inside the horizontal padding, so they show beside the centred card.
        pager.setOffscreenPageLimit(1);
        pager.setClipToPadding(false);
        pager.setClipChildren(false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height;

        // Card height comes from a dimension resource chosen by orientation, and the same value
        // becomes the pager's own layout height.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            height = (int) getResources().getDimension(R.dimen.lesson_card_land);
            lp.height = (int) getResources().getDimension(R.dimen.lesson_card_land);
            pager.setLayoutParams(lp);
        } else {
            height = (int) getResources().getDimension(R.dimen.lesson_card);
            lp.height = (int) getResources().getDimension(R.dimen.lesson_card);
            pager.setLayoutParams(lp);
        }

        // The padding on both sides leaves a page width of height/1.2. For example, with width
        // 1080 and height 600, padding is 1080 - 500 = 580, giving 290 on each side, a 500-wide
        // card and a 60 page margin.
        int padding = width - (int) (height / 1.2);
        pager.setPageMargin(height / 10);

        pager.setPadding(padding / 2, 0, padding / 2, 0);


        // The first adapter is therefore set during onCreateView, once the pager reference exists.
        refreshPager();
    }
    /**
     * Returns early while pager is null, before the view is built. Otherwise it queries the
     * lesson's questions and sets a brand-new adapter instead of updating the old one.
     */
    public void refreshPager() {
        if (pager == null) {
            return;
        }

        WordDatabase db = WordDatabase.getInstance(getActivity());
        List<Question> words = db.getLessons(lesson);
        LessonPagerAdapter adapter = new LessonPagerAdapter(getActivity(), words,
                lesson);
        pager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnLearnAll) {



            WordDatabase db = WordDatabase.getInstance(getActivity());
            // If either check fails, the click ends here and this method gives no feedback. Both
            // checks use the lesson id together with its colour.
            if (!db.hasEnoughWords(lesson.getId(), lesson.getColor()) || !db.hasEnoughAudioWords(lesson.getId(), lesson.getColor()))
                return;


            Intent i = new Intent(getActivity(), LearnActivity.class);
            i.putExtra("id", lesson.getId());
            i.putExtra("image", lesson.getImage());
            i.putExtra("color", lesson.getColor());
            i.putExtra("name", lesson.getName());
            // Started through the fragment, so the result for request code 2 is delivered to this
            // fragment's onActivityResult.
            startActivityForResult(i, 2);


        }
    }
}
