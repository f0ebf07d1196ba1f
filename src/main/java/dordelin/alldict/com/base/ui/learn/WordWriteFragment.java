/*
 * Runs a writing quiz: a LearnSession of the type named in the "type" argument supplies each word,
 * the word is shown for two seconds and then hidden, and the player types an answer. In WORD_WRITE
 * the input must match the word's name, and in WORD_WRITE_TRANS it must match any of its
 * translations. A check, by button or by the Enter key, records the result in WordDatabase and
 * opens a non-cancellable dialog. That dialog's Next button calls advance, which shows the next
 * word or the results. A single Timer drives the hiding, and hideWordAfterDelay and onPause cancel
 * it so at most one hide is pending.
 */
package dordelin.alldict.com.base.ui.learn;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.LearnSession;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.Timer;
import java.util.TimerTask;

public class WordWriteFragment extends Fragment implements View.OnClickListener {
    private LearnActivity _activity;
    private LearnSession _session;
    private TextView wordNameView;
    private Word currentWord;
    private CheckBox learnedCheckBox;
    private Timer _timer;
    // WORD_WRITE, or WORD_WRITE_TRANS from the "type" argument: then any translation is the answer.
    private Question.QuestionType _type;

    private EditText answerInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_word_write,container,false);
        _activity = (LearnActivity) getActivity();
        // With no arguments or no "type" key the type is WORD_WRITE; valueOf throws
        // IllegalArgumentException if the string names no question type.
        _type = Question.QuestionType.valueOf(getArguments() != null ? getArguments().getString("type", "WORD_WRITE") : "WORD_WRITE");
        // The last argument is true here, unlike in the choice fragment; _type must be set before
        // this line and before checkAnswer and showWord read it.
        _session = new LearnSession(_activity, _type, _activity.getDictionary().getId(), true);
        initViews(view);
        // showWord writes into the views that initViews looks up, so it has to run second.
        showWord();
        return view;
    }

    private void initViews(View view) {
        Button checkWord = view.findViewById(R.id.btnCheckWord);
        wordNameView = view.findViewById(R.id.tvWordName);
        ImageButton btnWordInfo = view.findViewById(R.id.btnWordInfo);
        btnWordInfo.setColorFilter(_activity.getColorTheme().getPrimaryColor());
        btnWordInfo.setOnClickListener(this);
        checkWord.setOnClickListener(this);
        learnedCheckBox = view.findViewById(R.id.cbLearned);
        learnedCheckBox.setOnClickListener(this);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
        wordNameView.setTypeface(font);

        ImageButton skipButton = view.findViewById(R.id.btnSkip);
        skipButton.setOnClickListener(this);
        skipButton.setColorFilter(_activity.getColorTheme().getPrimaryColor());

        answerInput = view.findViewById(R.id.etWriteWord);
        // Lets the keyboard's Enter key check the answer in the same way as the check button.
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only an Enter key press is handled, not its release; editor actions with no key
                // event return false and keep their default behaviour.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before checkAnswer opens its dialog or reopens the
                    // keyboard.
                    inputMethodManager.hideSoftInputFromWindow(answerInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    checkAnswer();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void showWord() {
        _activity.updateProgress();
        // Made visible again because the previous word's hide timer left it GONE.
        wordNameView.setVisibility(View.VISIBLE);
        currentWord = _session.nextWord();
        // A rank of 6 or more ticks the learned checkbox.
        if (currentWord.getRank() >= 6)
            learnedCheckBox.setChecked(true);
        else
            learnedCheckBox.setChecked(false);

        String wordName = currentWord.getName();
        if (currentWord.getTranscription().length() > 0) {
            wordName += "\n" + currentWord.getTranscription();
            Spannable wordNameSpannable = new SpannableString(wordName);
            // Same layout as in the choice fragment: "cat" with transcription "kat" gives
            // "cat\nkat" of length 7, so the 70% span covers 4 to 7.
            wordNameSpannable.setSpan(new RelativeSizeSpan(0.7f), wordName.length() - currentWord.getTranscription().length(), wordName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordNameView.setText(wordNameSpannable);
        } else
            wordNameView.setText(wordName);

        // Cleared here when the next word is shown, not after checking, so the wrong-answer dialog
        // can still read the typed text.
        answerInput.setText("");
        // Language 0 gets the lang1 hint; any other value gets lang2. The answer of WORD_WRITE_TRANS
        // is in the other language.
        if ((_type == Question.QuestionType.WORD_WRITE_TRANS ? AppInfo.getLanguageCode(currentWord.getLanguage()) : currentWord.getLanguage()) == 0)
            answerInput.setHint(getString(R.string.lang1));
        else
            answerInput.setHint(getString(R.string.lang2));
        // Starts the two-second display of the new word, replacing any hide still pending.
        hideWordAfterDelay();
    }

    private void advance() {
        if (!_activity.isFinished()) {
            showWord();
        } else
            _activity.showResults();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWordInfo) {
            // Shows the word again for another full two seconds, because hideWordAfterDelay
            // replaces any pending hide.
            wordNameView.setVisibility(View.VISIBLE);
            hideWordAfterDelay();
        } else if (id == R.id.tvWordName) {
            advance();
        } else if (id == R.id.btnCheckWord) {
            checkAnswer();
        } else if (id == R.id.btnSkip) {
            // A skip records a correct answer with the value 2, where a typed correct answer
            // records 1, and it moves on without a dialog.
            WordDatabase.getInstance(_activity).addCorrectAnswer(currentWord, 2);
            advance();
        } else if (id == R.id.cbLearned) {
            // Mirrors the checkbox into the database: checked marks the word learned, and
            // unchecked clears it.
            if (learnedCheckBox.isChecked())
                WordDatabase.getInstance(_activity).setWordLearned(currentWord, true);
            else
                WordDatabase.getInstance(_activity).setWordLearned(currentWord, false);
        }
    }

    private void checkAnswer() {
        String input = answerInput.getText().toString();
        // Empty input is not judged; the keyboard is opened so the player can type.
        if (input.length() > 0) {
            // Word does the comparison: hasTranslation for WORD_WRITE_TRANS and matchesName
            // otherwise.
            if (_type == Question.QuestionType.WORD_WRITE_TRANS ? currentWord.hasTranslation(input) : currentWord.matchesName(input)) {
                showCorrectDialog();
                WordDatabase.getInstance(_activity).addCorrectAnswer(currentWord, 1);
            } else {
                showWrongDialog();
                WordDatabase.getInstance(_activity).markWordWrong(currentWord);
                // A wrong answer is recorded both in the database and in the session, and the
                // choice fragment does only the first.
                _session.markWrong();
            }
        } else
            AppInfo.showKeyboard(getActivity(), answerInput);
    }

    private void showCorrectDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(_activity, R.style.AlertDialogStyleGood);
        dialogBuilder.setTitle(R.string.correct);
        dialogBuilder.setMessage(Html.fromHtml(_activity.getString(R.string.translation) + ": <b>" + currentWord.joinTranslations() + "</b>"));
        // Not cancellable, so neither back nor an outside tap closes it, and Next is the only way
        // to advance.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                advance();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        // The screen behind is not dimmed, and the dialog spans the full width.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    private void showWrongDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(_activity, R.style.AlertDialogStyleError);
        dialogBuilder.setTitle(R.string.not_correct);
        dialogBuilder.setMessage(
                Html.fromHtml(getString(R.string.your_answer) + " " + TextUtils.htmlEncode(answerInput.getText().toString()) + "<br><br>"
                        + getString(R.string.correct_answer) + " <b>" + (_type == Question.QuestionType.WORD_WRITE_TRANS ? currentWord.getTranslations().get(0).getName() : currentWord.getName()) + "</b>"
                        + "<br><br>"
                        + _activity.getString(R.string.translation) + ": "
                        + currentWord.joinTranslations()));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                advance();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending hide while the fragment is paused.
        cancelTimer();
    }

    private void cancelTimer() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    // hides the word again two seconds after it was shown
    private void hideWordAfterDelay() {
        // Cancelled first so only one hide is ever pending and each show gets the full two
        // seconds.
        cancelTimer();
        _timer = new Timer();
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's thread, so the view change is posted to the UI
                // thread.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wordNameView.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }
}
