/*
 * Runs a listen-and-repeat drill: it plays a word, records the learner on a background thread, and
 * then plays the word followed by the learner's own take. onCreateView binds the views, opens a
 * LearnSession and calls loadWord, which clears any earlier take and plays the next word. Pressing
 * record starts recordTask on recordThread, which opens the microphone and loops in recordAudio
 * until speech has started and fallen quiet again, or until a second press sets saveRequested. The
 * take is then wrapped as WAV bytes in audioData. The recording flag, audioData and audioRecord
 * are shared between that thread and the UI thread, and onPause clears recording and releases the
 * recorder.
 */
package dordelin.alldict.com.base.ui.learn;

import dordelin.alldict.com.base.entity.Question;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.LearnSession;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import at.grabner.circleprogress.CircleProgressView;
import at.markushi.ui.CircleButton;

import com.prodict.frarf.R;

public class ListenRepeatFragment extends Fragment implements View.OnClickListener {

	private CircleButton recordButton;
	private CircleButton playInfoButton;
	private CircleProgressView progressView;
	/**
	 * Holds the last take as a complete WAV byte array (44-byte header plus samples), or null
	 * until a take finishes; recordTask and loadWord reset it, and its presence decides both the
	 * replay button's visibility and whether Next credits the word.
	 */
	private byte[] audioData;
	private AudioRecord audioRecord;
	/**
	 * Written on the UI thread and read by the record loop on another thread; clearing it ends the
	 * loop at its next pass.
	 */
	private volatile boolean recording;
	private CheckBox learnedCheck;
	private Runnable recordTask;
	private Thread recordThread;
	private LearnActivity activity;
	private Word word;
	private LearnSession wordSelector;
	/**
	 * Set by a second press of record; the loop then finishes the take at its next buffer, even if
	 * no speech was heard yet.
	 */
	private boolean saveRequested = false;
	
	public ListenRepeatFragment() {
		this.recording = false;

		this.recordTask = new Runnable() {
			@Override
			public void run() {
				// Clear the audio data
				audioData = null;

				// We are now recording
				recording = true;

				// Update the buttons to show that we are recording
				showRecordingState();

				// Prepare the AudioRecorder instance to start recording
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2048);
				// The 8000 Hz, mono, 16-bit settings of the line above are repeated as constants
				// in the WAV header that recordAudio builds, and 2048 is also its read size, so a
				// change here must be made there too.
				audioRecord.startRecording();

				// Start recording
				recordAudio();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listen_repeat, container, false);
		bindViews(rootView);
		// bindViews must run first because it assigns activity, which this call dereferences.
		wordSelector = new LearnSession(activity, Question.QuestionType.LISTEN_WRITE,
				activity.getDictionary().getId(), true);
		loadWord();
		return rootView;
	}

	private void bindViews(View rootView) {
		
		progressView = rootView.findViewById(R.id.circleView);		
		CircleButton playWordButton = rootView.findViewById(R.id.btnPlayWord);
		Button nextWordButton = rootView.findViewById(R.id.btnNextWord);
		recordButton = rootView.findViewById(R.id.btnRepeatWord);
		playInfoButton = rootView.findViewById(R.id.btnPlayWordInfo);		
		activity = (LearnActivity) getActivity();
		
		learnedCheck = rootView.findViewById(R.id.cbLearned);
		learnedCheck.setOnClickListener(this);
		
		ImageButton skipButton = rootView.findViewById(R.id.btnSkip);
		skipButton.setOnClickListener(this);
		skipButton.setColorFilter(activity.getColorTheme().getPrimaryColor());
		
		playWordButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		playInfoButton.setOnClickListener(this);
		nextWordButton.setOnClickListener(this);
		
		playInfoButton.setColor(activity.getColorTheme().getPrimaryColor());
		playWordButton.setColor(activity.getColorTheme().getPrimaryColor());
		recordButton.setColor(activity.getColorTheme().getPrimaryColor());
		progressView.setSpinBarColor(activity.getColorTheme().getPrimaryColor());
		progressView.setRimColor(activity.getColorTheme().getLightColor());
	}

	private void showRecordingState() {
		// Stops any word playback before the microphone is read; view changes are posted because
		// this runs on the record thread.
		AudioPlayer.getInstance(activity).stop();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recordButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stop_white_48dp));
				progressView.spin();
				progressView.setVisibility(View.VISIBLE);
				playInfoButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The null check makes repeated calls, such as from onPause and then from the ending loop,
	 * stop and release the recorder only once.
	 */
	private void releaseAudioRecord() {
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clearing the flag is what ends the record loop, since the loop tests only this flag and
		// not the thread's interrupt status.
		this.recording = false;
		if (recordThread != null) {
			recordThread.interrupt();
		}
		showIdleState();
		AudioPlayer.getInstance(getActivity()).stop();
		Log.d("Fragment 1", "onPause");
	}

	/**
	 * Called from both the UI thread and the record thread; the recorder is released directly and
	 * only the view changes are posted.
	 */
	private void showIdleState() {

		// We are no longer recording
		this.recording = false;

		// Release the audio record object
		releaseAudioRecord();

		// Update the GUI on the main thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recordButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_mic_white_48dp));
				progressView.stopSpinning();
				progressView.setVisibility(View.GONE);
				// The replay button appears only once a take exists.
				if (audioData != null) {
					playInfoButton.setVisibility(View.VISIBLE);
				} else {
					playInfoButton.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Synchronized on the fragment, so a second record thread waits here until the first has left
	 * its loop.
	 */
	private synchronized void recordAudio() {
		try {

			// Initialize variables for the volume metering algorithm
			byte[] tempData = new byte[2048];

			// Loudness is summed over the last 12 buffers; each 2048-byte buffer is 1024 samples,
			// 128 ms at 8000 Hz, so the window spans about 1.5 s.
			int volMetFrameLength = 12;
			float frames[] = new float[volMetFrameLength];

			// 5,292,000 bytes, about 330 s at the 16,000 bytes per second this recorder delivers;
			// a longer take runs past the end and the catch below ends it idle.
			byte[] fullFile = new byte[44100 * 2 * 60];

			boolean speaking = false;

			int counter = 0;

			int recordedLength = 0;

			// Continuously record the audio until recording is stopped
			while (recording) {

				// Read the current audio into the buffer
				float volume = 0;
				int audioReadLength = audioRecord.read(tempData, 0, 2048);
				for (int i = 0; i < 2048; i = i + 2) {
					// Decodes each little-endian 16-bit sample and adds its magnitude divided by
					// the sample count in integer arithmetic, so with a full read a sample of 3000
					// adds 2 and any sample under 1024 adds 0. A read of 0 or 1 bytes makes the
					// divisor zero and ends the take through the catch.
					volume += Math.abs((short) ((tempData[i] & 0xff) | tempData[i + 1] << 8)) / (audioReadLength / 2);
				}

				// Store the volume of this buffer in the ring of recent frames
				frames[counter % volMetFrameLength] = volume;

				// Sum the volumes of the recent frames
				float totalVolume = 0;
				// Slots not yet written still hold 0, so the first few sums cover fewer than 12
				// buffers.
				for (int k = 0; k < volMetFrameLength; k++) {
					totalVolume += frames[k];
				}

				// Wait for speech to start, then stop once it falls back to silence
				if ((totalVolume >= 0 && totalVolume <= 350) && speaking == false && !saveRequested) {
					// Before speech starts, quiet buffers are dropped rather than stored; the
					// counter still advances so the ring keeps rotating.
					counter++;
					continue;
				} else if (totalVolume > 350 && speaking == false) {
					// The buffer that pushes the sum past 350 then falls to the else branch below
					// and becomes the first stored audio; for example twelve buffers of volume 30
					// sum to 360 and start speech.
					speaking = true;
				}

				// && binds tighter than ||, so this fires when the sum drops to 350 or below after
				// speech, or whenever a save was requested, even before speech, when
				// recordedLength may be 0 and only the header is written. After speech, quiet
				// buffers keep being stored until the loud ones leave the window.
				if ((totalVolume >= 0 && totalVolume <= 350) && speaking == true || saveRequested) {

					// Speaking has ended or a save was requested, build the WAV data in memory.
					Log.i("TAG", "Save audio to file.");
					saveRequested = false;

					long longSampleRate = 8000;
					int channels = 1;
					// 2 bytes per sample times 8000 times 1 channel gives 16,000, written below
					// little-endian as 0x80, 0x3E, 0, 0.
					long byteRate = 2 * longSampleRate * channels;

					long totalAudioLen = recordedLength;
					// The RIFF size counts everything after its own 8 bytes: the remaining 36
					// header bytes plus the samples.
					long totalDataLen = totalAudioLen + 36;

					audioData = new byte[recordedLength + 44];

					audioData[0] = 'R'; // RIFF/WAVE header
					audioData[1] = 'I';
					audioData[2] = 'F';
					audioData[3] = 'F';
					audioData[4] = (byte) (totalDataLen & 0xff);
					audioData[5] = (byte) ((totalDataLen >> 8) & 0xff);
					audioData[6] = (byte) ((totalDataLen >> 16) & 0xff);
					audioData[7] = (byte) ((totalDataLen >> 24) & 0xff);
					audioData[8] = 'W';
					audioData[9] = 'A';
					audioData[10] = 'V';
					audioData[11] = 'E';
					audioData[12] = 'f'; // 'fmt ' chunk
					audioData[13] = 'm';
					audioData[14] = 't';
					audioData[15] = ' ';
					audioData[16] = 16; // 4 bytes: size of 'fmt ' chunk
					audioData[17] = 0;
					audioData[18] = 0;
					audioData[19] = 0;
					audioData[20] = 1; // format = 1
					audioData[21] = 0;
					audioData[22] = (byte) channels;
					audioData[23] = 0;
					audioData[24] = (byte) (longSampleRate & 0xff);
					audioData[25] = (byte) ((longSampleRate >> 8) & 0xff);
					audioData[26] = (byte) ((longSampleRate >> 16) & 0xff);
					audioData[27] = (byte) ((longSampleRate >> 24) & 0xff);
					audioData[28] = (byte) (byteRate & 0xff);
					audioData[29] = (byte) ((byteRate >> 8) & 0xff);
					audioData[30] = (byte) ((byteRate >> 16) & 0xff);
					audioData[31] = (byte) ((byteRate >> 24) & 0xff);
					// Block align: one mono 16-bit frame is 2 bytes.
					audioData[32] = (byte) (channels * 16 / 8);
					audioData[33] = 0;
					// Bits per sample.
					audioData[34] = 16;
					audioData[35] = 0;
					audioData[36] = 'd';
					audioData[37] = 'a';
					audioData[38] = 't';
					audioData[39] = 'a';
					audioData[40] = (byte) (totalAudioLen & 0xff);
					audioData[41] = (byte) ((totalAudioLen >> 8) & 0xff);
					audioData[42] = (byte) ((totalAudioLen >> 16) & 0xff);
					audioData[43] = (byte) ((totalAudioLen >> 24) & 0xff);

					for (int i = 0; i < recordedLength; i++) {
						audioData[i + 44] = fullFile[i];
					}
					


					// Releases the recorder and restores the idle views first; since audioData is
					// now set, the replay button appears.
					showIdleState();
					AudioPlayer.getInstance(activity).play(word);
					// Queues the take to play right after the word's own audio.
					AudioPlayer.getInstance(activity).playNext(new Word(audioData));
					
					
					// Leaving the loop ends the thread's run, so another take needs another press.
					break;

				} else {
					Log.i("TAG", "Recording Sound.");

					for (int i = 0; i < audioReadLength; i++) {
						fullFile[recordedLength + i] = tempData[i];
					}

					recordedLength = recordedLength + audioReadLength;

				}

				counter++;
			}
		} catch (Exception e) {
			// Any failure, including an overrun of fullFile, returns the views to idle; audioData
			// is usually still null here because recordTask cleared it.
			showIdleState();
		}
	}

	public void requestRecordPermission() {
		ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.RECORD_AUDIO }, 225);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRepeatWord) {

			if (recording) {
				// While recording, a press asks the loop to finish the take rather than starting a
				// second thread.
				saveRequested = true;
			} else {

				if (recordThread != null) {
					recordThread.interrupt();
				}

				// Check audio permission
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
					// Set here too, so a second press before the thread runs stops it, not starts another.
					recording = true;
					recordThread = new Thread(recordTask);
					recordThread.start();
				} else {
					requestRecordPermission();
				}
			}

			return;
		}

		if (id == R.id.btnPlayWordInfo) {
			AudioPlayer.getInstance(activity).play(new Word(audioData));
			return;
		}

		if (id == R.id.btnPlayWord) {
			AudioPlayer.getInstance(activity).play(word);
			return;
		}

		// Only a finished take credits the word with 1; without one Next just moves on. There is
		// no return, but none of the later ids match.
		if (id == R.id.btnNextWord) {
			if (audioData != null) {
				WordDatabase.getInstance(activity).addCorrectAnswer(word, 1);
			}
			advanceToNext();
		}
		
		if (id == R.id.btnSkip) {

			// Skip always passes 2, whether or not a take exists.
			WordDatabase.getInstance(activity).addCorrectAnswer(word, 2);
			advanceToNext();

		
			return;
		}
		
		if (id == R.id.cbLearned) {
			
			if (learnedCheck.isChecked()) {
				WordDatabase.getInstance(activity).setWordLearned(word, true);
			} else {
				WordDatabase.getInstance(activity).setWordLearned(word, false);
			}
			
			return;
		}
	}

	public void loadWord() {
		// wordSelector is created in onCreateView, so earlier calls do nothing.
		if (wordSelector == null) {
			return;
		}
		
		// Clearing the take means Next on the new word credits nothing until a fresh recording
		// finishes, and showIdleState then hides the replay button.
		this.audioData = null;
		showIdleState();
		
		activity.updateProgress();
		word = wordSelector.nextWord();
		
		// A rank of 6 or more shows the word as learned.
		if (word.getRank() >= 6) {
			learnedCheck.setChecked(true);
		} else {
			learnedCheck.setChecked(false);
		}
		
		AudioPlayer.getInstance(activity).play(word);
	}
	
	/**
	 * Call this when you think the word has been answered.
	 */
	private void advanceToNext() {

		// Load the next word
		if (!activity.isFinished()) {
			loadWord();
		} else {
			activity.showResults();
		}
	}

}
