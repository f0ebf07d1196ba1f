package dordelin.alldict.com.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import audioserver.AudioServer;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.database.WordDatabase2;
import dordelin.alldict.com.base.util.AppInfo;
import dordelin.alldict.com.base.util.AudioPlayer;
import dordelin.alldict.com.base.util.Settings;

/**
 * What the host (Robolectric) does for the app in the start command and the tests.
 */
public class TestHost {

    /**
     * Robolectric keeps static fields from one test to the next, but each test has a new app with
     * new files: the app's singletons are dropped so that they open the new ones.
     */
    public static void reset() throws Exception {
        // Each listed class needs a static field named instance, or getDeclaredField throws.
        for (Class<?> type : new Class<?>[]{WordDatabase.class, WordDatabase2.class, Settings.class, AppInfo.class, AudioPlayer.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target sets the static field.
            field.set(null, null);
        }
    }

    /** What a host gives the app: the audio server setting pointed at the stand-in, media info for MediaPlayer. */
    public static void host(AudioServer audio) {
        // commit writes before it returns, so the setting is there when the app first reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("audio_server", audio.getAddress()).commit();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source gets the same info: 500 ms long and ready with no delay.
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
    }

    public static void screenshot(View root, File png) throws Exception {
        // The view may never have been laid out. Measuring it to the display size gives it a
        // nonzero size for the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing folder on the way to the file.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

}
