/*
 * Runs a listening quiz: it plays a word aloud and asks the user to pick its written name among
 * four cards. onCreateView builds a LearnSession and the views, then refresh draws a word, fills
 * the cards from WordDatabase.getQuizOptions and plays it. A card tap grades the answer, colours
 * the cards, records the result and starts a Timer. The Timer's task waits for playback to end and
 * posts goToNext back to the UI thread. The timer field is shared state that tells whether a
 * graded answer is on screen, and goToNext either shows the activity's results or calls refresh
 * for the next word.
 */
package dordelin.alldict.com.base.ui.learn;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.ColorUtil;
import dordelin.alldict.com.base.util.LearnSession;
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

public class ListenChooseFragment extends Fragment implements View.OnClickListener {
    private LearnActivity activity;
    private LearnSession session;


    private Word currentWord;
    private CheckBox learnedCheckBox;
    /**
     * optionTexts and optionCards hold the four cards in the same order, index 0 for option 1, and
     * choices is laid out on them by index, so the choice at index i is shown in card i.
     */
    private ArrayList<TextView> optionTexts;
    private ArrayList<CardView> optionCards;
    private List<Word> choices;
    private int whiteColor;
    private int errorColor;
    private int goodColor;
    /**
     * Set when an answer is graded and cleared by cancelTimer; while it is non-null, a card tap
     * advances instead of grading.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listen_choose, container, false);
        activity = (LearnActivity) getActivity();
        session = new LearnSession(activity, Question.QuestionType.LISTEN_CHOOSE, activity.getDictionary().getId(), true);
        // initViews must run before refresh, which writes to learnedCheckBox and optionTexts.
        initViews(rootView);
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
     * Only card backgrounds are reset here; the text colours that grading turned white are reset
     * card by card in refresh.
     */
    private void resetOptionColors() {
        for (CardView cv : optionCards) {
            cv.setCardBackgroundColor(whiteColor);
        }
    }

    private void onOptionSelected(int position) {
        // A second tap while the result is shown skips the wait and advances at once.
        if (timer != null) {
            goToNext();
        } else {
            // The correct card is the first choice whose name matchesName the current word, and if
            // none matches, correctPosition stays 0; for example, with choices [a, b, target, c]
            // the loop stops at i = 2.
            int correctPosition = 0;
            for (int i = 0; i < choices.size(); i++) {
                if (currentWord.matchesName(choices.get(i).getName())) {
                    correctPosition = i;
                    break;
                }
            }
            optionTexts.get(correctPosition).setTextColor(whiteColor);
            optionCards.get(correctPosition).setCardBackgroundColor(goodColor);

            // A wrong pick shows the correct card in the good colour and the tapped card in the
            // error colour, and marks the word wrong; a right pick records one correct answer.
            if (correctPosition != position) {
                optionTexts.get(position).setTextColor(whiteColor);
                optionCards.get(position).setCardBackgroundColor(errorColor);
                WordDatabase.getInstance(activity).markWordWrong(currentWord);
            } else {
                WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 1);
            }

            // With auto pronounce off and nothing playing, the poll below ends at once and the
            // result stays only for the 2000 ms delay.
            if (Settings.getInstance(getActivity()).isAutoPronounce())
                AudioPlayer.getInstance(getActivity()).play(currentWord);

            timer = new Timer();
            // The task keeps its own reference so it can later check whether it is still the
            // current timer.
            final Timer answerTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // wait until playback has finished before moving on
                    while (AudioPlayer.getInstance(activity).isPlaying()) {
                        // Polls every 200 ms on the Timer thread, so the result stays until the
                        // word has finished playing and at least 2000 ms after the tap.
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // View changes must happen on the UI thread, so goToNext is posted there
                    // rather than called from the Timer thread.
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

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a pending task from moving to the next word while the fragment is
        // paused.
        cancelTimer();
    }

    /**
     * Timer.cancel drops a task that has not started but does not stop one already polling, so the
     * posted runnable compares timer with its own reference; setting the field to null makes that
     * comparison fail.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void refresh() {
        // session is only created in onCreateView, so a call before the view exists does nothing.
        if (session != null) {
            // Clears any pending advance from the previous answer so it cannot skip the word drawn
            // here, and lets the next card tap grade rather than advance.
            cancelTimer();
            activity.updateProgress();
            currentWord = session.nextWord();

            // A rank of 6 or more shows the word as already learned.
            if (currentWord.getRank() >= 6)
                learnedCheckBox.setChecked(true);
            else
                learnedCheckBox.setChecked(false);
            resetOptionColors();
            choices = WordDatabase.getInstance(activity).getQuizOptions(currentWord, activity.getDictionary().getId());
            // Each choice fills the card with the same index, and its text colour is reset from
            // the white set during grading.
            for (int i = 0; i < choices.size(); i++) {
                optionTexts.get(i).setTextColor(activity.getColorTheme().getPrimaryColor());
                optionTexts.get(i).setText(choices.get(i).getName());
            }
            AudioPlayer.getInstance(activity).play(currentWord);
        }
    }

    private void goToNext() {
        // When the activity reports the session finished, the timer is cancelled before results
        // are shown so no task advances afterwards.
        if (activity.isFinished()) {
            cancelTimer();
            activity.showResults();
        } else {
            refresh();
        }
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
            // Skipping records the word through addCorrectAnswer with 2, not the 1 used for a
            // correct tap, then moves on without grading.
            WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 2);
            goToNext();
        } else if (id == R.id.cbLearned) {
            // The click fires after the box has toggled, so isChecked already holds the new state
            // to store.
            if (learnedCheckBox.isChecked())
                WordDatabase.getInstance(activity).setWordLearned(currentWord, true);
            else
                WordDatabase.getInstance(activity).setWordLearned(currentWord, false);
        }
    }
}
