package dordelin.alldict.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prodict.frarf.R;

/**
 * The user's settings in the default SharedPreferences.
 */
public class Settings {

    private static Settings instance;

    private Context context;

    private Settings(Context context) {
        this.context = context;
    }

    /**
     * Later calls with a context swap in the newest one; a null context keeps the last one.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getDatabaseVersion() {
        // Reads 0 until a version has been saved.
        return getPreferences().getInt("database_version", 0);
    }

    public void setDatabaseVersion(int version) {
        getPreferences().edit().putInt("database_version", version).apply();
    }

    /**
     * The user's own language; the other one is learned.
     */
    public int getNativeLanguage() {
        // When unset, the native language is 1, so language 0 is the one learned.
        return getPreferences().getInt("native_language", 1);
    }

    public boolean isAutoPronounce() {
        return getPreferences().getBoolean("auto_pronounce", true);
    }

    /**
     * The language filter saved under key: -1 both languages, 0 or 1 only that one.
     */
    public int getIntValue(String key) {
        return getPreferences().getInt(key, -1);
    }

    /**
     * Turns language lang on or off for key; the last language on stays on.
     */
    public void toggleOption(int lang, String key) {
        int value = getIntValue(key);
        // From both on (-1), turning lang off leaves only the other one: lang 0 gives 1.
        if (value == -1) {
            value = 1 - lang;
        } else if (value != lang) {
            value = -1;
        }
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        getPreferences().edit().putInt(key, value).apply();
    }

    public int getSortPosition() {
        return getPreferences().getInt("sort_position", 0);
    }

    public void setSortPosition(int position) {
        getPreferences().edit().putInt("sort_position", position).apply();
    }

    public int getLearnPosition() {
        return getPreferences().getInt("learn_position", 0);
    }

    public void setLearnPosition(int position) {
        getPreferences().edit().putInt("learn_position", position).apply();
    }

    public void setColor(String color) {
        getPreferences().edit().putString("color", color).apply();
    }

    /**
     * Text sizes in sp of the group headers, the looked-up word and the translations.
     */
    public int getHeaderTextSize() {
        return getPreferences().getInt("header_size", 16);
    }

    public int getTopHeaderTextSize() {
        return getPreferences().getInt("top_header_size", 24);
    }

    public int getWordTextSize() {
        return getPreferences().getInt("word_size", 18);
    }

    /**
     * Whether the play buttons of the look-up are hidden.
     */
    public boolean isPlayHidden() {
        return getPreferences().getBoolean("hide_play", false);
    }

    /**
     * The audio server address, ending in "/".
     */
    public String getAudioServer() {
        // The string resource is the default until a value is saved. The test host saves its own
        // audio server's address here.
        return getPreferences().getString("audio_server", context.getString(R.string.audio_server_url));
    }
}
