package dordelin.alldict.com.base.util;

import android.content.Context;
import android.widget.TextView;

import com.prodict.frarf.R;

import dordelin.alldict.com.base.entity.ColorTheme;

/**
 * Draws the two language toggles of a screen from its setting.
 */
public class OptionsUpdater {

    /**
     * The toggles show the language names; a language that is on is drawn in the theme colour.
     */
    public static void update(TextView on1, TextView on2, String key, ColorTheme theme, Context context) {
        // An unset key reads as -1, so both languages are on.
        int value = Settings.getInstance(context).getIntValue(key);
        int offColor = ColorUtil.getColor(context, R.color.theme_text_gray);
        on1.setText(AppInfo.getLanguageName(context, 0));
        on2.setText(AppInfo.getLanguageName(context, 1));
        // Value -1 draws both toggles in the theme colour, 0 only the first, and 1 only the
        // second.
        on1.setTextColor(value != 1 ? theme.getPrimaryColor() : offColor);
        on2.setTextColor(value != 0 ? theme.getPrimaryColor() : offColor);
    }
}
