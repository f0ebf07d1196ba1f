/*
 * Launches MainActivity under Robolectric on a 411×731dp screen with native graphics. It then
 * draws the window into a PNG and prints each visible, non-empty text, so one run shows the first
 * screen without a device. The audio server is started and its address stored through
 * TestHost.host before the activity is built, and it is stopped only after the activity is
 * destroyed.
 */
package dordelin.alldict.com.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import audioserver.AudioServer;
import dordelin.alldict.com.base.ui.activity.MainActivity;

/**
 * The start command (README): runs the launcher activity in Robolectric, the host, with the audio
 * stand-in running, saves a screenshot and prints the texts that show. -Dname and -DlangId are
 * handed to the app as its own extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AudioServer audio = new AudioServer();
        TestHost.host(audio);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extras are added only when a name is given. langId then defaults to 0, and a non-numeric
        // value makes parseInt throw and fail the run.
        if (System.getProperty("name") != null) {
            intent.putExtra("name", System.getProperty("name"));
            intent.putExtra("langId", Integer.parseInt(System.getProperty("langId", "0")));
        }
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs the work it posted meanwhile, before anything is drawn.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        View root = controller.get().getWindow().getDecorView();
        // Defaults to target/screenshot.png under the working directory and can be changed with
        // -Dscreenshot.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        TestHost.screenshot(root, png);
        System.out.println("Screenshot: " + png);
        printTexts(root);
        controller.pause().stop().destroy();
        audio.stop();
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE is skipped together with all its
     * children, so hidden texts are never printed, and each shown TextView prints one line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
