/*
 * Runs a listen-and-translate drill: the word is played and the learner types a translation, which
 * is checked against the word's translations and scored. onCreateView sets activity and a
 * LearnSession for LISTEN_WRITE_TRANS, binds the views, paints the two option toggles with
 * updateOptions and then calls loadWord. checkAnswer shows a correct or wrong dialog and records
 * the result in WordDatabase, and both dialogs and Skip move on through goNext. The two option
 * views flip settings stored per question type in Settings and are repainted after each toggle.
 */
package dordelin.alldict.com.base.ui.learn;

import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AnswerHinter;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.LearnSession;
import dordelin.alldict.com.base.util.OptionsUpdater;
import dordelin.alldict.com.base.util.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.prodict.frarf.R;

public class ListenWriteTransFragment extends Fragment implements View.OnClickListener {

	private LearnSession wordSelector;
	private LearnActivity activity;
	private EditText answerInput;
	private Word word;
	private TextView option1View;
	private TextView option2View;
	private CheckBox learnedCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listen_write_trans, container, false);

		activity = (LearnActivity) getActivity();
		// wordSelector must exist before updateOptions and loadWord below, which both read it.
		wordSelector = new LearnSession(activity, Question.QuestionType.LISTEN_WRITE_TRANS, activity.getDictionary().getId(), false);

		bindViews(rootView);
		// Paints the option toggles from the stored settings before the first word appears.
		updateOptions();
		loadWord();

		return rootView;
	}

	private void bindViews(View rootView) {

		rootView.findViewById(R.id.btnWordHint).setOnClickListener(this);
		Button checkButton = rootView.findViewById(R.id.btnCheckWord);
		CircleButton playButton = rootView.findViewById(R.id.btnPlayWord);
		answerInput = rootView.findViewById(R.id.etWriteWord);
		option1View = rootView.findViewById(R.id.btnOnOff1);
		option2View = rootView.findViewById(R.id.btnOnOff2);

		option1View.setOnClickListener(this);
		option2View.setOnClickListener(this);
		
		learnedCheck = rootView.findViewById(R.id.cbLearned);
		learnedCheck.setOnClickListener(this);
		
		ImageButton skipButton = rootView.findViewById(R.id.btnSkip);
		skipButton.setOnClickListener(this);
		skipButton.setColorFilter(activity.getColorTheme().getPrimaryColor());
		
		checkButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		playButton.setColor(activity.getColorTheme().getPrimaryColor());

		// Only this editor-action listener handles Enter here; it hides the soft keyboard before
		// checking.
		answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter is handled when pressed, not again when released.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(answerInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					checkAnswer();
					return true;
				}
				return false;
			}
		});
	}

	public void loadWord() {
		if (wordSelector == null) {
			return;
		}

		// Show the next word
		activity.updateProgress();
		word = wordSelector.nextWord();
		
		// A rank of 6 or more shows the word as learned.
		if (word.getRank() >= 6) {
			learnedCheck.setChecked(true);
		} else {
			learnedCheck.setChecked(false);
		}
		
		AudioPlayer.getInstance(activity).play(word);
		answerInput.setText("");
		// Language 1 gets the lang1 hint and any other value lang2, the reverse of
		// ListenWriteFragment's mapping, as the answer here is a translation.
		if (word.getLanguage() == 1) {
			answerInput.setHint(getString(R.string.lang1));
		} else {
			answerInput.setHint(getString(R.string.lang2));
		}
	}

	private void goNext() {
		if (!activity.isFinished()) {
			loadWord();
		} else {
			activity.showResults();
		}
	}

	private void checkAnswer() {
		String typedWord = answerInput.getText().toString();

		// Empty input is not scored; it only brings the keyboard up.
		if (typedWord.length() > 0) {
			// hasTranslation decides correctness, so the text is checked against the word's
			// translations; unlike ListenWriteFragment, the keyboard is not hidden here unless
			// Enter hid it.
			if (word.hasTranslation(typedWord)) {
				showCorrectDialog();
				WordDatabase.getInstance(activity).addCorrectAnswer(word, 1);
			} else {
				showWrongDialog();
				WordDatabase.getInstance(activity).markWordWrong(word);
				// A wrong answer is stored in the database and also reported to the session
				// through markWrong.
				wordSelector.markWrong();
			}
		} else {
			AppInfo.showKeyboard(getActivity(), answerInput);
		}
	}

	private void showCorrectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyleGood);
		builder.setTitle(R.string.correct);

		// Not cancelable, so Next is the only way out and it always advances; this dialog has a
		// title but no message.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				goNext();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void showWrongDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyleError);
		builder.setTitle(R.string.not_correct);

		// The wrong dialog shows the typed text and the joined translations; the word itself is
		// not shown.
		String msg = getString(R.string.your_answer) + " " + answerInput.getText().toString() + "<br><br>" + (getString(R.string.correct_answer))
				+ " <b>" + word.joinTranslations();
		builder.setMessage(Html.fromHtml(msg));

		builder.setCancelable(false);
		builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				goNext();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.btnCheckWord) {
			checkAnswer();
			return;
		}

		if (id == R.id.btnPlayWord) {
			AudioPlayer.getInstance(activity).play(word);
			return;
		}
		
		if (id == R.id.btnSkip) {
			// Skip stores addCorrectAnswer with 2 without looking at the typed text.
			WordDatabase.getInstance(activity).addCorrectAnswer(word, 2);
			goNext();
			return;
		}
		
		if (id == R.id.btnOnOff1) {
			// Flips option 0 for this question type, keyed by the type's toString, then repaints
			// both toggles so they match the stored state.
			Settings.getInstance(getActivity()).toggleOption(0, wordSelector.getQuestionType().toString());
			updateOptions();
			return;
		}
		
		if (id == R.id.btnOnOff2) {
			// Same as above for option 1.
			Settings.getInstance(getActivity()).toggleOption(1, wordSelector.getQuestionType().toString());
			updateOptions();
			return;
		}
		
		if (id == R.id.cbLearned) {
			
			// The checkbox state after the click decides the stored learned flag.
			if (learnedCheck.isChecked()) {
				WordDatabase.getInstance(activity).setWordLearned(word, true);
			} else {
				WordDatabase.getInstance(activity).setWordLearned(word, false);
			}
			
			return;
		}
		
		if (id == R.id.btnWordHint) {
			String currentText = answerInput.getText().toString();
			// Hints toward the first translation only, so the word needs at least one translation;
			// the cursor then moves to the end of the hinted text.
			String hinted = AnswerHinter.hint(currentText, word.getTranslations().get(0).getName());
			answerInput.setText(hinted);
			answerInput.setSelection(hinted.length());
			return;
		}

	}

	/**
	 * Reads the stored settings for this question type and styles both option views with the
	 * activity's color theme.
	 */
	private void updateOptions() { 
		OptionsUpdater.update(option1View, option2View, wordSelector.getQuestionType().toString(), activity.getColorTheme(), getActivity());
	}
}
