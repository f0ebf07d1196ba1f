package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.ColorTheme;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Question.QuestionType;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.ui.learn.ListenChooseFragment;
import dordelin.alldict.com.base.ui.learn.ListenChooseTransFragment;
import dordelin.alldict.com.base.ui.learn.ListenRepeatFragment;
import dordelin.alldict.com.base.ui.learn.ListenWriteFragment;
import dordelin.alldict.com.base.ui.learn.ListenWriteTransFragment;
import dordelin.alldict.com.base.ui.learn.WordChooseFragment;
import dordelin.alldict.com.base.ui.learn.WordWriteFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the exercises of one folder: the one given as "type", or else the folder's enabled lessons
 * one after another, a set number of questions each, then shows the result.
 */
public class LearnActivity extends AppCompatActivity {

    private static final int QUESTIONS_PER_EXERCISE = 10;

    private Sample dictionary;
    private ColorTheme colorTheme;
    private List<QuestionType> types;
    private int typeIndex;
    private int questionCount;
    private int totalCount;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // The folder as LearnViewFragment builds it.
        dictionary = new Sample(extras.getInt("id"), extras.getString("name"), extras.getString("color"), extras.getString("image"));
        colorTheme = ColorTheme.findTheme(dictionary.getColor());
        setTheme(colorTheme.getThemeResId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int logoId = getResources().getIdentifier(dictionary.getImage(), "drawable", getPackageName());
        if (logoId != 0) {
            toolbar.setLogo(logoId);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(dictionary.getName());
        }

        progressBar = (ProgressBar) findViewById(R.id.pbLearn);
        progressBar.setMax(QUESTIONS_PER_EXERCISE);

        types = new ArrayList<>();
        if (extras.getString("type") != null) {
            types.add(QuestionType.valueOf(extras.getString("type")));
        } else {
            for (Question lesson : WordDatabase.getInstance(this).getLessons(dictionary)) {
                if (lesson.isEnabled()) {
                    types.add(lesson.getType());
                }
            }
        }

        if (types.isEmpty()) {
            finish();
        } else {
            showExercise();
        }
    }

    private void showExercise() {
        QuestionType type = types.get(typeIndex);
        Fragment fragment;
        switch (type) {
            case WORD_CHOOSE_TRANS:
                fragment = new WordChooseFragment();
                break;
            case WORD_WRITE:
            case WORD_WRITE_TRANS:
                fragment = new WordWriteFragment();
                Bundle args = new Bundle();
                args.putString("type", type.toString());
                fragment.setArguments(args);
                break;
            case LISTEN_CHOOSE:
                fragment = new ListenChooseFragment();
                break;
            case LISTEN_CHOOSE_TRANS:
                fragment = new ListenChooseTransFragment();
                break;
            case LISTEN_WRITE:
                fragment = new ListenWriteFragment();
                break;
            case LISTEN_WRITE_TRANS:
                fragment = new ListenWriteTransFragment();
                break;
            default:
                fragment = new ListenRepeatFragment();
                break;
        }

        questionCount = 0;
        progressBar.setProgress(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.flLearn, fragment).commit();
    }

    public Sample getDictionary() {
        return dictionary;
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    /**
     * Called by the exercise each time it shows one more question.
     */
    public void updateProgress() {
        questionCount++;
        totalCount++;
        progressBar.setProgress(questionCount);
    }

    public boolean isFinished() {
        return questionCount >= QUESTIONS_PER_EXERCISE;
    }

    /**
     * Goes on to the next exercise, or after the last one shows the result.
     */
    public void showResults() {
        typeIndex++;
        if (typeIndex < types.size()) {
            showExercise();
            return;
        }

        setResult(RESULT_OK);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.learn_finished);
        builder.setMessage(getString(R.string.learn_questions_done, totalCount));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
