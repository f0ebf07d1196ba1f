/*
 * Runs a four-option multiple-choice quiz: a LearnSession of type WORD_CHOOSE_TRANS supplies each
 * word, WordDatabase supplies the candidate options, and the player taps the card that holds one
 * of the word's translations. onCreateView creates the session before initViews, because initViews
 * ends by calling updateToggles and showWord, and both read the session. A first tap on an option
 * colours the correct card green and a wrong choice red, then records the result. A Timer then
 * advances to the next word once two seconds have passed and any audio has finished, and a second
 * tap advances at once. The timer field is shared between the UI thread and the timer task, and it
 * is cleared whenever a new word is shown or the fragment pauses.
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

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WordChooseFragment extends Fragment implements View.OnClickListener {
    private LearnActivity activity;
    private LearnSession session;
    private Word currentWord;

    private CheckBox learnedCheckBox;
    private TextView wordNameView;
    private TextView onOffButton1;
    private TextView onOffButton2;
    /**
     * Option text views and cards share indices 0 to 3 with candidates, so candidates.get(i) is
     * written into optionTexts.get(i) and coloured on optionCards.get(i).
     */
    private ArrayList<TextView> optionTexts;
    private ArrayList<CardView> optionCards;
    private ImageButton wordInfoButton;

    /**
     * Answer options for the current word, reloaded by each showWord; onOptionChosen finds the
     * correct one by asking currentWord which candidate name is one of its translations.
     */
    private List<Word> candidates;

    /**
     * Non-null from the moment an answer is revealed until the next word is shown or the fragment
     * pauses; onOptionChosen uses it to tell a first tap (reveal) from a second tap (advance).
     */
    private Timer timer;

    private int whiteColor;
    private int errorColor;
    private int goodColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_word_choose_trans,container,false);
        activity = (LearnActivity) getActivity();
        // Created before initViews, since initViews ends in updateToggles and showWord, which read
        // the session; the last argument is false here, while the writing fragment passes true.
        session = new LearnSession(activity, Question.QuestionType.WORD_CHOOSE_TRANS, activity.getDictionary().getId(), false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        wordNameView = view.findViewById(R.id.tvWordName);
        wordInfoButton = view.findViewById(R.id.btnPlayWordInfo);
        TextView optionText1 = view.findViewById(R.id.tvOption1);
        TextView optionText2 = view.findViewById(R.id.tvOption2);
        TextView optionText3 = view.findViewById(R.id.tvOption3);
        TextView optionText4 = view.findViewById(R.id.tvOption4);
        CardView optionCard1 = view.findViewById(R.id.btnOption1);
        CardView optionCard2 = view.findViewById(R.id.btnOption2);
        CardView optionCard3 = view.findViewById(R.id.btnOption3);
        CardView optionCard4 = view.findViewById(R.id.btnOption4);
        ImageButton skipButton = view.findViewById(R.id.btnSkip);
        skipButton.setOnClickListener(this);
        skipButton.setColorFilter(activity.getColorTheme().getPrimaryColor());
        learnedCheckBox = view.findViewById(R.id.cbLearned);
        learnedCheckBox.setOnClickListener(this);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
        wordNameView.setTypeface(font);

        onOffButton1 = view.findViewById(R.id.btnOnOff1);
        onOffButton2 = view.findViewById(R.id.btnOnOff2);
        onOffButton1.setOnClickListener(this);
        onOffButton2.setOnClickListener(this);

        optionCard1.setOnClickListener(this);
        optionCard2.setOnClickListener(this);
        optionCard3.setOnClickListener(this);
        optionCard4.setOnClickListener(this);
        wordInfoButton.setOnClickListener(this);
        wordInfoButton.setColorFilter(activity.getColorTheme().getPrimaryColor());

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

        whiteColor = ColorUtil.getColor(getActivity(), R.color.theme_white);
        errorColor = ColorUtil.getColor(getActivity(), R.color.theme_error_answer);
        goodColor = ColorUtil.getColor(getActivity(), R.color.theme_good_answer);

        // Run last, once every view and colour field is set, because showWord fills the option
        // views and updateWordInfoButton colours the cards.
        updateToggles();
        showWord();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPlayWordInfo) {
            AudioPlayer.getInstance(activity).play(currentWord);
        } else if (id == R.id.btnOption1) {
            onOptionChosen(0);
        } else if (id == R.id.btnOption2) {
            onOptionChosen(1);
        } else if (id == R.id.btnOption3) {
            onOptionChosen(2);
        } else if (id == R.id.btnOption4) {
            onOptionChosen(3);
        } else if (id == R.id.tvWordName) {
            advance();
        } else if (id == R.id.btnSkip) {
            // A skip records a correct answer with the value 2, where a correct choice records 1,
            // and it moves on without revealing the options.
            WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 2);
            advance();
        } else if (id == R.id.btnOnOff1) {
            // Toggles 0 and 1 are stored per question type, and then updateToggles redraws both
            // buttons from the stored settings.
            Settings.getInstance(getActivity()).toggleOption(0, session.getQuestionType().toString());
            updateToggles();
        } else if (id == R.id.btnOnOff2) {
            Settings.getInstance(getActivity()).toggleOption(1, session.getQuestionType().toString());
            updateToggles();
        } else if (id == R.id.cbLearned) {
            // Mirrors the checkbox into the database: checked marks the word learned, and
            // unchecked clears it.
            if (learnedCheckBox.isChecked())
                WordDatabase.getInstance(activity).setWordLearned(currentWord, true);
            else
                WordDatabase.getInstance(activity).setWordLearned(currentWord, false);
        }
    }

    private void updateToggles() {
        OptionsUpdater.update(onOffButton1, onOffButton2, session.getQuestionType().toString(), activity.getColorTheme(), getActivity());
    }

    /**
     * Besides showing or hiding the info button, this resets all four cards to white, so the
     * colours from the previous answer are gone before the new word can be answered.
     */
    private void updateWordInfoButton() {
        for (CardView card : optionCards)
            card.setCardBackgroundColor(whiteColor);

        if (AppInfo.isLanguageEnabled(currentWord.getLanguage())) {
            wordInfoButton.setVisibility(View.VISIBLE);
            // Auto-pronounce plays the shown word here only when its language differs from the
            // native language; onOptionChosen covers the opposite case by playing the correct
            // option instead.
            if (Settings.getInstance(getActivity()).isAutoPronounce() && Settings.getInstance(getActivity()).getNativeLanguage() != currentWord.getLanguage())
                AudioPlayer.getInstance(getActivity()).play(currentWord);
        } else
            wordInfoButton.setVisibility(View.GONE);
    }

    private void onOptionChosen(int choice) {
        // A null timer means this word has not been answered yet; otherwise the tap only advances.
        if (timer == null) {
            // Stays 0 if no candidate is a translation, and then card 0 is shown as correct.
            // Example: candidates a, b, c, d where only c is a translation give index 2, so a tap
            // on card 1 turns card 2 green and card 1 red.
            int correctAnswerIndex = 0;
            for (int i = 0; i < candidates.size(); i++) {
                if (currentWord.hasTranslation(candidates.get(i).getName())) {
                    correctAnswerIndex = i;
                    break;
                }
            }
            optionTexts.get(correctAnswerIndex).setTextColor(whiteColor);
            optionCards.get(correctAnswerIndex).setCardBackgroundColor(goodColor);

            if (correctAnswerIndex != choice) {
                optionTexts.get(choice).setTextColor(whiteColor);
                optionCards.get(choice).setCardBackgroundColor(errorColor);
                WordDatabase.getInstance(activity).markWordWrong(currentWord);
            } else
                WordDatabase.getInstance(activity).addCorrectAnswer(currentWord, 1);

            if (Settings.getInstance(getActivity()).isAutoPronounce() && Settings.getInstance(getActivity()).getNativeLanguage() == currentWord.getLanguage())
                AudioPlayer.getInstance(getActivity()).play(candidates.get(correctAnswerIndex));

            timer = new Timer();
            // This local copy lets the task check later whether it still belongs to the current
            // answer, because showWord and onPause replace or null the field.
            final Timer answerTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // wait until the audio has finished before moving to the next word
                    while (AudioPlayer.getInstance(activity).isPlaying()) {
                        // Polls every 200 ms on the timer's own thread, so the UI thread is never
                        // blocked while audio finishes; this wait starts only after the two-second
                        // delay.
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Views may only be changed on the UI thread, so the advance is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A timer cancelled meanwhile (a tap, the next word, a pause) no
                            // longer advances.
                            if (timer == answerTimer) {
                                advance();
                            }
                        }
                    });
                }
            }, 2000);
        } else
            advance();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending auto-advance, so the word does not change while the fragment is
        // paused.
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel does not stop a task that is already running, so the task itself also
            // compares the field with its own timer.
            timer.cancel();
            timer = null;
        }
    }

    public void showWord() {
        // The session is set in onCreateView, so a call made before the view exists does nothing.
        if (session != null) {
            // Cancelled first, so a pending auto-advance from the previous word cannot skip past
            // the one shown now.
            cancelTimer();
            activity.updateProgress();
            currentWord = session.nextWord();

            // A rank of 6 or more ticks the learned checkbox.
            if (currentWord.getRank() >= 6)
                learnedCheckBox.setChecked(true);
            else
                learnedCheckBox.setChecked(false);
            updateWordInfoButton();

            candidates = WordDatabase.getInstance(activity).getQuizWords(currentWord, activity.getDictionary().getId());

            String wordName = currentWord.getName();
            if (currentWord.getTranscription().length() > 0) {
                wordName += "\n" + currentWord.getTranscription();
                Spannable wordNameSpannable = new SpannableString(wordName);
                // The transcription follows a newline and is drawn at 70% size. Example: name
                // "cat" with transcription "kat" gives "cat\nkat" of length 7, so the span covers
                // 4 to 7.
                wordNameSpannable.setSpan(new RelativeSizeSpan(0.7f), wordName.length() - currentWord.getTranscription().length(), wordName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordNameView.setText(wordNameSpannable);
            } else
                wordNameView.setText(wordName);

            // Also restores the theme text colour that onOptionChosen replaced with white.
            for (int i = 0; i < candidates.size(); i++) {
                optionTexts.get(i).setTextColor(activity.getColorTheme().getPrimaryColor());
                optionTexts.get(i).setText(candidates.get(i).getName());
            }
        }
    }

    private void advance() {
        // Once the activity reports it is finished, the timer is cancelled so no pending task
        // calls advance again, and the results are shown instead.
        if (!activity.isFinished()) {
            showWord();
        } else {
            cancelTimer();
            activity.showResults();
        }
    }
}
