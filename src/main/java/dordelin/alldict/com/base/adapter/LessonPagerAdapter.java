/*
 * Builds one pager page per lesson question. Each page shows a numbered title, a label for the
 * question type, a row of type icons tinted with the favorite's colour, an on/off checkbox and a
 * start button. The checkbox writes the question's enabled flag straight to WordDatabase. The
 * start button checks in the database that the favorite has enough words, and enough audio words
 * for audio types, before launching LearnActivity for a result. The container from the latest
 * instantiateItem call is kept in a field so that icon inflation can use it as the layout parent.
 */
package dordelin.alldict.com.base.adapter;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.LearnSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.List;

public class LessonPagerAdapter extends PagerAdapter {
    private Context context;
    private Sample favorite;
    private final List<Question> lessons;
    /**
     * Set by instantiateItem before any icons are built; createTypeIcon reads it, so icons cannot
     * be created before a page is instantiated.
     */
    private ViewGroup container;

    public LessonPagerAdapter(Context context, List<Question> lessons, Sample favorite) {
        super();

        this.context = context;
        this.favorite = favorite;
        this.lessons = lessons;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;

        final Question question = lessons.get(position);

        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_view_lesson, container, false);

        TextView tvCardTitle = itemView.findViewById(R.id.tvLessonTitle);
        TextView tvCardDesc = itemView.findViewById(R.id.tvLessonDesc);
        Button btnStart = itemView.findViewById(R.id.btnLessonStart);
        LinearLayout llLessonType = itemView.findViewById(R.id.llLessonType);
        CheckBox cbLessonOnOff = itemView.findViewById(R.id.cbLessonOnOff);

        addTypeIcons(question.getType(), llLessonType);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordDatabase db = WordDatabase.getInstance(context);

                // When either check fails, the tap does nothing here and no activity starts.
                if (!db.hasEnoughWords(favorite.getId(), favorite.getColor())) {
                    return;
                }

                if (LearnSession.needsAudio(question.getType())
                        && !db.hasEnoughAudioWords(favorite.getId(), favorite.getColor())) {
                    return;
                }

                Intent intent = new Intent(context, LearnActivity.class);
                intent.putExtra("id", favorite.getId());
                intent.putExtra("image", favorite.getImage());
                intent.putExtra("color", favorite.getColor());
                intent.putExtra("name", favorite.getName());
                // The type travels as its enum name, and request code 2 identifies this launch in
                // the hosting activity's onActivityResult.
                intent.putExtra("type", question.getType().toString());
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });

        // The initial state is set before the listener is attached, so filling in the page does
        // not trigger a database update.
        cbLessonOnOff.setChecked(question.isEnabled());

        cbLessonOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                question.setEnabled(isChecked);
                WordDatabase db = WordDatabase.getInstance(context);
                db.updateLesson(question);
            }
        });

        // Position is zero-based, so the third of seven lessons gets " 3/7" after the lesson
        // string.
        String title = context.getString(R.string.lesson) + " " + (position + 1) + "/" + lessons.size();

        tvCardTitle.setText(title);
        // The label comes from a string resource named after the lower-cased type, for example
        // listen_write for LISTEN_WRITE.
        tvCardDesc.setText(resolveLabel(question.getType().toString().toLowerCase()));

        // The page is both added to the container and returned, because isViewFromObject matches
        // pages by the view itself.
        container.addView(itemView, 0);

        return itemView;
    }

    private String resolveLabel(String key) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string of that name exists, and the raw key is then
        // shown instead.
        int resId = context.getResources().getIdentifier(key, "string", packageName);
        String label = key;

        if (resId != 0) {
            label = context.getString(resId);
        }

        return label;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return lessons != null ? lessons.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    /**
     * No pager state is saved, so restoreState has nothing to read back.
     */
    @Override
    public Parcelable saveState() { return null; }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
    }

    private void addTypeIcons(Question.QuestionType type, LinearLayout llLesIcon) {
        // Every page starts with the brain icon, and the type then adds its own icons after it, so
        // LISTEN_REPEAT shows brain, hearing and forum.
        llLesIcon.addView(createTypeIcon("ic_brain_24dp"));

        if (type == Question.QuestionType.LISTEN_WRITE_TRANS) {
            llLesIcon.addView(createTypeIcon("ic_hearing_white_24dp"));
            llLesIcon.addView(createTypeIcon("ic_create_white_24dp"));
        } else if (type == Question.QuestionType.LISTEN_WRITE) {
            llLesIcon.addView(createTypeIcon("ic_hearing_white_24dp"));
            llLesIcon.addView(createTypeIcon("ic_create_white_24dp"));
        } else if (type == Question.QuestionType.WORD_WRITE) {
            llLesIcon.addView(createTypeIcon("ic_create_white_24dp"));
        } else if (type == Question.QuestionType.LISTEN_REPEAT) {
            llLesIcon.addView(createTypeIcon("ic_hearing_white_24dp"));
            llLesIcon.addView(createTypeIcon("ic_forum_white_24dp"));
        } else if (type == Question.QuestionType.LISTEN_CHOOSE) {
            llLesIcon.addView(createTypeIcon("ic_hearing_white_24dp"));
        } else if (type == Question.QuestionType.LISTEN_CHOOSE_TRANS) {
            llLesIcon.addView(createTypeIcon("ic_hearing_white_24dp"));
        } else if (type == Question.QuestionType.WORD_WRITE_TRANS) {
            llLesIcon.addView(createTypeIcon("ic_create_white_24dp"));
        }
    }

    private View createTypeIcon(String icon) {
        // attachToRoot is false, so the icon is attached only when the caller adds it to the type
        // row.
        ImageView root = (ImageView) LayoutInflater.from(context).inflate(R.layout.type_les_item, container, false);
        ImageView ivLesItem = root.findViewById(R.id.ivLesItem);

        int imageId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        Drawable drawable = ContextCompat.getDrawable(context, imageId);
        ivLesItem.setImageDrawable(drawable);

        // The item layout's background must be a GradientDrawable for this cast to succeed.
        GradientDrawable bgElement = (GradientDrawable) ivLesItem.getBackground();
        // The favorite's colour is used as the tint and must be parseable by
        // Color.parseColor.
        bgElement.setColor(Color.parseColor(favorite.getColor()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp margin is converted to pixels and applied on all four sides; the params are
        // LinearLayout ones because the icon goes into a LinearLayout.
        int margin = (int) AppInfo.getInstance(context).dpToPx(8.0F);
        layoutParams.setMargins(margin, margin, margin, margin);
        root.setLayoutParams(layoutParams);

        return root;
    }
}
