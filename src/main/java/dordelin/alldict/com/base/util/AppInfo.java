package dordelin.alldict.com.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prodict.frarf.R;

/**
 * This app's fixed facts (dictionary, languages, audio) and small helpers.
 */
public class AppInfo {

    /**
     * One shared instance; it holds the last context it was given.
     */
    private static AppInfo instance;

    // Whether language 0 and language 1 have pronunciation audio.
    private static final boolean[] AUDIO_LANGUAGES = {true, true};

    private Context context;
    private String lastWord;

    private AppInfo(Context context) {
        this.context = context;
    }

    /**
     * Later calls swap in the newest context, as WordDatabase does.
     */
    public static AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * The base name of the dictionary asset, which is <name>.db.
     */
    public static String getDictionaryName() {
        return "frar_dict";
    }

    /**
     * The other language of the pair.
     */
    public static int getLanguageCode(int lang) {
        // Only languages 0 and 1 exist: 0 gives 1 and 1 gives 0.
        return 1 - lang;
    }

    public static String getLanguageName(Context context, int lang) {
        // Any lang other than 0 gets the name of the second language.
        return context.getString(lang == 0 ? R.string.lang1 : R.string.lang2);
    }

    public static boolean isLanguageEnabled(int lang) {
        // lang must be 0 or 1, or the array index throws.
        return AUDIO_LANGUAGES[lang];
    }

    public static boolean isAllLanguages() {
        return AUDIO_LANGUAGES[0] && AUDIO_LANGUAGES[1];
    }

    /**
     * The app's variant: flavour n has pronunciation audio for language n.
     */
    public static boolean isFlavor(int flavor) {
        return isLanguageEnabled(flavor);
    }

    public static boolean hasAds() {
        return false;
    }

    public static String prepareQueryWord(String word) {
        // toLowerCase() uses the device's default locale.
        return word.trim().toLowerCase();
    }

    /**
     * Doubles single quotes for a value put inside quotes in SQL.
     */
    public static String escapeString(String value) {
        // "l'eau" becomes "l''eau".
        return value.replace("'", "''");
    }

    public static String toDisplayName(String name) {
        // An empty name comes back as it is, because substring(0, 1) would throw on it. "maison"
        // gives "Maison".
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public static String getAudioLanguage(int lang) {
        // Any lang other than 0 maps to "ar".
        return lang == 0 ? "fr" : "ar";
    }

    /**
     * The audio server address from the settings made by the first Settings.getInstance call,
     * then the audio language: the word goes after it.
     */
    public static String getAudioUrl(int lang) {
        return Settings.getInstance(null).getAudioServer() + getAudioLanguage(lang) + "/";
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus comes first so the keyboard opens for this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is also the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public float dpToPx(float dp) {
        // 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public void setLastWord(String word) {
        this.lastWord = word;
    }
}
