package dordelin.alldict.com.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;

import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Word;
import dordelin.alldict.com.base.entity.WordMatch;

/**
 * Plays pronunciations: a word's own bytes, its stored audio, or audio fetched from the server.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private static AudioPlayer instance;

    private Context context;
    /**
     * Bound to the main looper, so fetched audio always starts on the UI thread whatever thread
     * calls.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * At most one word waits; a later playNext replaces it.
     */
    private Word next;

    private AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * Later calls swap in the newest context, as WordDatabase does.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Plays the word's own bytes, else its stored audio, else audio fetched in the background
     * when its language has audio.
     */
    public void play(final Word word) {
        byte[] audio = word.getAudio();
        if (audio == null) {
            audio = WordDatabase.getInstance(context).loadWordAudio(word).getAudio();
        }
        if (audio != null) {
            playBytes(audio);
        } else if (AppInfo.isLanguageEnabled(word.getLanguage())) {
            // No button or progress bar to update here, so both are null.
            fetch(word.getName(), AppInfo.getAudioUrl(word.getLanguage()), null, null);
        }
    }

    public void play(WordMatch match) {
        play(new Word(match.getName(), match.getLanguage()));
    }

    /**
     * Fetches the word in the background with the progress shown in place of the button, then
     * plays it.
     */
    public void playWordAudio(String name, String audioLanguage, ImageButton playButton, ProgressBar progressBar) {
        // INVISIBLE keeps the button's space, so the progress bar takes its place without moving
        // the layout.
        playButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        fetch(name, Settings.getInstance(context).getAudioServer() + audioLanguage + "/", playButton, progressBar);
    }

    /**
     * Plays the word after the current one, or now when nothing plays.
     */
    public void playNext(Word word) {
        if (isPlaying()) {
            next = word;
        } else {
            play(word);
        }
    }

    public void stop() {
        // The queue is cleared first so onCompletion cannot start a queued word.
        next = null;
        release();
    }

    /**
     * Shares the lock with release, so the player is not released halfway through this check.
     */
    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished player is released before the queued word starts on a new one.
        release();
        if (next != null) {
            Word word = next;
            next = null;
            play(word);
        }
    }

    private void fetch(final String name, final String url, final ImageButton playButton, final ProgressBar progressBar) {
        // The download runs on its own thread because Android does not allow network calls on the
        // main thread.
        new Thread() {
            public void run() {
                byte[] audio = null;
                try {
                    audio = AudioLoader.download(url, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final byte[] result = audio;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // playButton and progressBar are given together, both or neither.
                        if (playButton != null) {
                            progressBar.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                        if (result != null) {
                            playBytes(result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Writes the bytes to a cache file for MediaPlayer; a source it cannot play is skipped.
     */
    private void playBytes(byte[] audio) {
        // Releases any earlier player, so only one sound plays at a time.
        release();
        File file = null;
        try {
            // The bytes go to a cache file because the player is given a file path here.
            file = File.createTempFile("audio", ".wav", context.getCacheDir());
            FileOutputStream output = new FileOutputStream(file);
            output.write(audio);
            output.close();
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(file.getPath());
            // prepare() blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        } finally {
            if (file != null) {
                // The file is deleted right after the start, and also when preparing or starting
                // fails.
                file.delete();
            }
        }
    }

    private synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
