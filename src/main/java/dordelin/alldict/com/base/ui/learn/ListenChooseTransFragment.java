/*
 * Runs a listening quiz in which the user hears a word and picks its translation among four cards.
 * onCreateView builds a LearnSession for LISTEN_CHOOSE_TRANS and wires the views and two on/off
 * toggles. refresh then draws a word, fills the cards from WordDatabase.getQuizWords and plays it.
 * A card tap grades the answer through Word.hasTranslation, records it, may pronounce a word and
 * starts a Timer that posts goToNext to the UI thread after playback. The timer field marks a
 * graded answer on screen, and goToNext either shows the results or refreshes.
 */
package dordelin.alldict.com.base.ui.learn;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.ColorUtil;
import dordelin.alldict.com.base.util.LearnSession;
import dordelin.alldict.com.base.util.OptionsUpdater;
import dordelin.alldict.com.base.util.Settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenChooseTransFragment extends Fragment implements
        View.OnClickListener {
    private LearnActivity activity;
    private LearnSession session;

    private Word currentWord;
    private CheckBox learnedCheckBox;
    /**
     * The four text views and the four cards share one order, and choices is mapped onto them by
     * index, so choice i appears in card i.
     */
    private ArrayList<TextView> optionTexts;
    private ArrayList<CardView> optionCards;
    private List<Word> choices;
    /**
     * The two toggles flip per-question-type options stored in Settings, keyed by the session's
     * question type name.
     */
    private TextView onOffButton1;
    private TextView onOffButton2;
    private int whiteColor;
    private int errorColor;
    private int goodColor;
    /**
     * Non-null from grading until cancelTimer; while it is set, a card tap advances instead of
     * grading again.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listen_choose_trans, container, false);
        activity = (LearnActivity) getActivity();
        session = new LearnSession(activity, Question.QuestionType.LISTEN_CHOOSE_TRANS, activity.getDictionary().getId(), false);
        // Order matters: initViews sets the fields that updateToggleButtons and refresh then read,
        // and updateToggleButtons also needs session to be set.
        initViews(rootView);
        updateToggleButtons();
        refresh();
        return rootView;
    }

    private void initViews(View rootView) {
        CircleButton playButton = rootView.findViewById(R.id.btnPlayWord);
        playButton.setOnClickListener(this);
        playButton.setColor(activity.getColorTheme().getPrimaryColor());

        TextView optionText1 = rootView.findViewById(R.id.tvOption1);
        TextView optionText2 = rootView.findViewById(R.id.tvOption2);
        TextView optionText3 = rootView.findViewById(R.id.tvOption3);
        TextView optionText4 = rootView.findViewById(R.id.tvOption4);

        final CardView optionCard1 = rootView.findViewById(R.id.btnOption1);
        CardView optionCard2 = rootView.findViewById(R.id.btnOption2);
        CardView optionCard3 = rootView.findViewById(R.id.btnOption3);
        CardView optionCard4 = rootView.findViewById(R.id.btnOption4);

        learnedCheckBox = rootView.findViewById(R.id.cbLearned);
        learnedCheckBox.setOnClickListener(this);

        onOffButton1 = rootView.findViewById(R.id.btnOnOff1);
        onOffButton2 = rootView.findViewById(R.id.btnOnOff2);
        onOffButton1.setOnClickListener(this);
        onOffButton2.setOnClickListener(this);

        ImageButton btnSkip = rootView.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        btnSkip.setColorFilter(activity.getColorTheme().getPrimaryColor());

        optionCard1.setOnClickListener(this);
        optionCard2.setOnClickListener(this);
        optionCard3.setOnClickListener(this);
        optionCard4.setOnClickListener(this);

        optionTexts = new ArrayList<>();
        optionTexts.add(optionText1);
        optionTexts.add(optionText2);
        optionTexts.add(optionText3);
        optionTexts.add(optionText4);

        optionCards = new ArrayList<>();
        optionCards.add(optionCard1);
        optionCards.add(optionCard2);
        optionCards.add(optionCard3);
        optionCards.add(optionCard4);

        // The three colours are resolved once here and reused for every word.
        whiteColor = ColorUtil.getColor(getActivity(), R.color.theme_white);
        errorColor = ColorUtil.getColor(getActivity(), R.color.theme_error_answer);
        goodColor = ColorUtil.getColor(getActivity(), R.color.theme_good_answer);
    }

    /**
     * Resets only card backgrounds; refresh restores the text colours that grading turned white.
     */
    private void resetOptionColors() {
        for (CardView cv : optionCards) {
            cv.setCardBackgroundColor(whiteColor);
        }
    }

    private void onOptionSelected(int position) {
        // A tap while a graded answer is showing skips the wait and moves on at once.
        if (timer != null) {
            goToNext();
        } else {
            // The correct card is the first choice whose name is a translation of the current
            // word, and with none found it stays 0; for example, with choices [x, y, z, w] where
            // only z is a translation, correctPosition becomes 2.
            int correctPosition = 0;
            for (int i = 0; i < choices.size(); i++) {
                if (currentWord.hasTranslation(choices.get(i).getName())) {
                    correctPosition = i;
                    break;
                }
            }
            optionTexts.get(correctPosition).setTextColor(whiteColor);
            optionCards.get(correctPosition).setCardBackgroundColor(goodColor);

            // A wrong pick colours the correct card good and the tapped card as an error and marks
            // the word wrong; a right pick adds one correct answer.
            if (correctPosition != position) {
                optionTexts.get(position).setTextColor(whiteColor);
                optionCards.get(position).setCardBackgroundColor(errorColor);
                WordDatabase.getInstance(activity).markWordWrong(currentWord);
            } else {
                WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 1);
            }

            if (Settings.getInstance(getActivity()).isAutoPronounce()) {
                // When the current word is in the user's native language, the correct choice is
                // played instead; otherwise the current word's name is stored as the last word in
                // AppInfo and the word itself is played.
                if (Settings.getInstance(getActivity()).getNativeLanguage() == currentWord.getLanguage())
                    AudioPlayer.getInstance(getActivity()).play(choices.get(correctPosition));
                else {
                    AppInfo.getInstance(getActivity()).setLastWord(currentWord.getName());
                    AudioPlayer.getInstance(getActivity()).play(currentWord);
                }
            }

            // The task runs on the Timer's own thread, so it only polls the player and posts
            // goToNext back to the UI thread. The result stays at least 2000 ms, and until
            // playback ends, unless a second tap moves on sooner.
            timer = new Timer();
            // The task keeps this reference so that, once it reaches the UI thread, it can tell
            // whether it is still the current timer.
            final Timer answerTimer = timer;
            // The 2000 ms delay counts from the tap, so the polling loop can only lengthen the
            // pause, never shorten it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // wait until playback has finished before moving on
                    while (AudioPlayer.getInstance(activity).isPlaying()) {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // goToNext changes views, so it is posted to the UI thread instead of being
                    // run on the Timer thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A timer cancelled meanwhile (a tap, the next word, a pause) no
                            // longer advances.
                            if (timer == answerTimer) {
                                goToNext();
                            }
                        }
                    });
                }
            }, 2000L);
        }
    }

    /**
     * Timer.cancel stops a task that has not begun but not one already polling, which is why the
     * posted runnable compares references; nulling the field makes that check fail.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void refresh() {
        // session is created only in onCreateView, so calling refresh before then does nothing.
        if (session != null) {
            // Dropping the previous answer's timer keeps it from skipping the word drawn here and
            // lets the next tap grade.
            cancelTimer();
            activity.updateProgress();
            currentWord = session.nextWord();

            // A rank of 6 or more marks the box as learned.
            if (currentWord.getRank() >= 6)
                learnedCheckBox.setChecked(true);
            else
                learnedCheckBox.setChecked(false);
            resetOptionColors();
            // getQuizWords supplies the choices here, and onOptionSelected judges them with
            // hasTranslation.
            choices = WordDatabase.getInstance(activity).getQuizWords(currentWord, activity.getDictionary().getId());
            for (int i = 0; i < choices.size(); i++) {
                optionTexts.get(i).setTextColor(activity.getColorTheme().getPrimaryColor());
                optionTexts.get(i).setText(choices.get(i).getName());
            }
            // The new word plays as soon as it is shown, regardless of auto pronounce or the
            // native-language check used during grading.
            AudioPlayer.getInstance(activity).play(currentWord);
        }
    }

    private void goToNext() {
        // At the end of the session, the timer is cancelled before the results are shown so no
        // pending task refreshes afterwards.
        if (activity.isFinished()) {
            cancelTimer();
            activity.showResults();
        } else {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling keeps a pending task from moving to the next word while the fragment is
        // paused.
        cancelTimer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPlayWordInfo) {
            AudioPlayer.getInstance(activity).play(currentWord);
        } else if (id == R.id.btnOption1) {
            onOptionSelected(0);
        } else if (id == R.id.btnOption2) {
            onOptionSelected(1);
        } else if (id == R.id.btnOption3) {
            onOptionSelected(2);
        } else if (id == R.id.btnOption4) {
            onOptionSelected(3);
        } else if (id == R.id.tvWordName) {
            goToNext();
        } else if (id == R.id.btnPlayWord) {
            AudioPlayer.getInstance(activity).play(currentWord);
        } else if (id == R.id.btnSkip) {
            // Skipping passes 2 to addCorrectAnswer, not the 1 a correct tap uses, then moves on
            // without grading.
            WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 2);
            goToNext();
        } else if (id == R.id.btnOnOff1) {
            // Toggles option 0 for this question type, then redraws both toggles so they show the
            // stored state.
            Settings.getInstance(getActivity()).toggleOption(0, session.getQuestionType().toString());
            updateToggleButtons();
        } else if (id == R.id.btnOnOff2) {
            // Same as above for option 1.
            Settings.getInstance(getActivity()).toggleOption(1, session.getQuestionType().toString());
            updateToggleButtons();
        } else if (id == R.id.cbLearned) {
            // The click arrives after the box has toggled, so isChecked is already the state to
            // save.
            if (learnedCheckBox.isChecked())
                WordDatabase.getInstance(activity).setWordLearned(currentWord, true);
            else
                WordDatabase.getInstance(activity).setWordLearned(currentWord, false);
        }
    }

    /**
     * OptionsUpdater draws both toggles from the stored options for this question type in the
     * activity's colour theme; it runs once at creation and after each toggle.
     */
    private void updateToggleButtons() {
        OptionsUpdater.update(onOffButton1, onOffButton2, session.getQuestionType().toString(), activity.getColorTheme(), getActivity());
    }
}
