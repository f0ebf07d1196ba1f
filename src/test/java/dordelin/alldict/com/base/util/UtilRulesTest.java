/*
 * Exercises the util helpers one by one: AnswerHinter's hints, the per-exercise language toggles
 * in Settings, AppInfo's query, escape and language-code helpers, and AudioLoader.download. setUp
 * hosts a fresh AudioServer through TestHost and tearDown stops it, so every download reaches a
 * local server.
 */
package dordelin.alldict.com.base.util;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import audioserver.AudioServer;
import dordelin.alldict.com.base.TestHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules of the util classes: hints, the language filters, query words and audio download.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private AudioServer audio;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        audio = new AudioServer();
        TestHost.host(audio);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        audio.stop();
    }

    @Test
    public void answerHintKeepsTheRightBeginningPlusOneLetter() {
        // The hint keeps the matching start of the input and adds the answer's next letter: "mx"
        // keeps "m" and gives "ma". Matching ignores case, so "MA" gives "mai". An input that
        // already contains the whole answer gives the answer.
        assertEquals("ma", AnswerHinter.hint("mx", "maison"));
        assertEquals("m", AnswerHinter.hint("", "maison"));
        assertEquals("mai", AnswerHinter.hint("MA", "maison"));
        assertEquals("maison", AnswerHinter.hint("maison", "maison"));
        assertEquals("maison", AnswerHinter.hint("maisons", "maison"));
    }

    @Test
    public void languageFilterNeverTurnsBothLanguagesOff() {
        Settings settings = Settings.getInstance(context);
        String key = "WORD_WRITE";
        // An unset key reads -1. The traced sequence: toggle 0 gives 1, toggle 1 leaves 1 (both
        // languages would be off), toggle 0 returns to -1, and toggle 1 gives 0.
        assertEquals(-1, settings.getIntValue(key));
        settings.toggleOption(0, key);
        assertEquals(1, settings.getIntValue(key));
        settings.toggleOption(1, key);
        assertEquals(1, settings.getIntValue(key));
        settings.toggleOption(0, key);
        assertEquals(-1, settings.getIntValue(key));
        settings.toggleOption(1, key);
        assertEquals(0, settings.getIntValue(key));
        // Each exercise key keeps its own value.
        assertEquals(-1, settings.getIntValue("LISTEN_WRITE"));

        // Query words are trimmed and lower-cased, apostrophes are doubled as SQL string literals
        // need, and getLanguageCode swaps 0 and 1.
        assertEquals("maison", AppInfo.prepareQueryWord("  Maison "));
        assertEquals("l''eau d''ici", AppInfo.escapeString("l'eau d'ici"));
        assertEquals(1, AppInfo.getLanguageCode(0));
        assertEquals(0, AppInfo.getLanguageCode(1));
    }

    @Test
    public void audioLoaderGetsBytesNullOrThrows() throws Exception {
        Settings.getInstance(context);
        String url = AppInfo.getAudioUrl(1);
        byte[] house = AudioLoader.download(url, "بيت");
        assertEquals("RIFF", new String(house, 0, 4, "US-ASCII"));
        // The server's WAV grows with every letter, so the shorter word gives a shorter file,
        // while the same word gives identical bytes.
        assertTrue(house.length > AudioLoader.download(url, "بي").length);
        assertArrayEquals(house, AudioLoader.download(url, "بيت"));
        // An empty word gets a 404 from the server and comes back as null.
        assertNull(AudioLoader.download(url, ""));
        // A stopped server's address refuses the connection, and download must let that surface as
        // an IOException.
        AudioServer gone = new AudioServer();
        gone.stop();
        try {
            AudioLoader.download(gone.getAddress() + "ar/", "بيت");
            fail("no server, no exception");
        } catch (IOException expected) {
        }
    }
}
