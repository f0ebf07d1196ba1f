/*
 * Runs a listen-and-write drill: the word is played and the learner types its spelling, which is
 * checked and scored. onCreateView sets activity and a LearnSession before bindViews, because
 * bindViews ends by calling loadWord, which uses both. Enter, through either key listener, and the
 * check button lead to checkAnswer, which shows a correct or wrong dialog and records the result
 * in WordDatabase. Each dialog's Next button, like Skip, goes through goNext to another word or to
 * the results. The hint button replaces the typed text with AnswerHinter's output for the word's
 * name.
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

public class ListenWriteFragment extends Fragment implements View.OnClickListener {

	private LearnSession wordSelector;
	private LearnActivity activity;
	private EditText answerInput;
	private Word word;
	private CheckBox learnedCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listen_write,
				container, false);

		// activity and wordSelector must be set before bindViews, which ends in loadWord and
		// dereferences both.
		activity = (LearnActivity) getActivity();
		wordSelector = new LearnSession(activity, Question.QuestionType.LISTEN_WRITE,
				activity.getDictionary().getId(), true);

		bindViews(rootView);
		
		return rootView;
	}

	private void bindViews(View rootView) {
		rootView.findViewById(R.id.btnWordHint).setOnClickListener(this);
		
		Button checkButton = rootView.findViewById(R.id.btnCheckWord);
		CircleButton playButton = (CircleButton) rootView
				.findViewById(R.id.btnPlayWord);
		answerInput = rootView.findViewById(R.id.etWriteWord);
		
		ImageButton skipButton = rootView.findViewById(R.id.btnSkip);
		skipButton.setOnClickListener(this);
		skipButton.setColorFilter(activity.getColorTheme().getPrimaryColor());
		
		learnedCheck = rootView.findViewById(R.id.cbLearned);
		learnedCheck.setOnClickListener(this);
		
		checkButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		playButton.setColor(activity.getColorTheme().getPrimaryColor());
		
		// Reacts to a hardware Enter only on key down, so one press checks once.
		answerInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					checkAnswer();
					return true;
				}

				return false;
			}
		});
		
		// Handles Enter arriving as an editor action with a key event, hiding the soft keyboard
		// before the check; actions without a key event are ignored.
		answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(answerInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			        
					checkAnswer();
			        return true;
			    }
			    return false;
			}
		});
		
		// Runs last, once answerInput and learnedCheck are bound.
		loadWord();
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
		// Language 0 gets the lang1 hint and any other value lang2, the reverse of
		// ListenWriteTransFragment's mapping.
		if (word.getLanguage() == 0) {
			answerInput.setHint(getString(R.string.lang1));
		} else {
			answerInput.setHint(getString(R.string.lang2));
		}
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
			// The current text and the word's name go to AnswerHinter; its result replaces the
			// text and the cursor moves to the end so typing continues there.
			String hinted = AnswerHinter.hint(currentText, word.getName());
			answerInput.setText(hinted);
			answerInput.setSelection(hinted.length());
		}
	}


	private void checkAnswer() {
		String typedWord = answerInput.getText().toString();

		// Empty input is not scored; it only brings the keyboard up.
		if (typedWord.length() > 0) {
			AppInfo.hideKeyboard(activity, answerInput);

			// matchesName decides correctness; the dialog is shown and the answer stored before
			// the learner can press Next, so the store always precedes the next word.
			if (word.matchesName(typedWord)) {
				showCorrectDialog();
				WordDatabase.getInstance(activity).addCorrectAnswer(word, 1);
				return;
			}

			// A wrong answer is stored in the database and also reported to the session through
			// markWrong.
			showWrongDialog();
			WordDatabase.getInstance(activity).markWordWrong(word);
			wordSelector.markWrong();
		} else {
			AppInfo.showKeyboard(getActivity(), answerInput);
		}
	}

	private void showCorrectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				R.style.AlertDialogStyleGood);
		builder.setTitle(R.string.correct);
		String translation = activity.getString(R.string.translation) + ": <b>"
				+ word.joinTranslations()
				+ "</b>";
		builder.setMessage(Html.fromHtml(translation));
		// Not cancelable, so Next is the only way out and it always advances.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				goNext();
			}
		});

		AlertDialog dialog = builder.create();
		// The dialog neither dims the drill behind it nor shrinks below full width.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void showWrongDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				R.style.AlertDialogStyleError);
		builder.setTitle(R.string.not_correct);

		// Built as HTML for Html.fromHtml: the typed text, the correct name in bold and the joined
		// translations, separated by blank lines.
		String msg = getString(R.string.your_answer) + " " + answerInput.getText().toString() + "<br><br>" + 
				(getString(R.string.correct_answer)) + " <b>" + word.getName() + "</b>" + "<br><br>" +
				(activity.getString(R.string.translation)) + ": " + word.joinTranslations();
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
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	/**
	 * Shows the results when the activity reports the session finished, otherwise loads another
	 * word.
	 */
	private void goNext() {
		if (!activity.isFinished()) {
			loadWord();
		} else {
			activity.showResults();
		}
	}
}
