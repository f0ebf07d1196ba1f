/*
 * Maps a primary color hex string to a theme: a light companion color and a style resource.
 * findTheme builds the fixed list of twenty entries on first use, keeps it in a static field, and
 * scans it for the entry whose primary hex equals the argument. getPrimaryColor and getLightColor
 * parse the stored strings into color ints.
 */
package dordelin.alldict.com.base.entity;

import android.graphics.Color;

import com.prodict.frarf.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColorTheme {

    private static List<ColorTheme> themes;

    private String primaryHex;
    private String lightHex;
    private int themeResId;

    private String getPrimaryHex() {
        return primaryHex;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, including on
     * themes built through the public constructor.
     */
    public int getPrimaryColor() {
        return Color.parseColor(primaryHex);
    }

    public int getThemeResId() {
        return themeResId;
    }

    public ColorTheme(String hexColor, String lightHex, int themeResId) {
        this.primaryHex = hexColor;
        this.lightHex = lightHex;
        this.themeResId = themeResId;
    }

    public int getLightColor() {
        return Color.parseColor(lightHex);
    }

    public static ColorTheme findTheme(String hex) {

        // The list is built once here and reused by every later call.
        if (themes == null) themes = createThemes();

        Iterator<ColorTheme> iterator = themes.iterator();
        while (iterator.hasNext()) {
            ColorTheme theme = iterator.next();
            // Exact String comparison, so case matters: "#0A84BC" does not match "#0a84bc". A null
            // argument makes equals return false and falls through to the default.
            if (theme.getPrimaryHex().equals(hex)) return theme;
        }

        // Any unmatched hex gets a new teal theme that has the same values as the list's teal
        // entry but is a separate object.
        return new ColorTheme("#009688", "#E0F2F1", R.style.AppThemeTeal); // Teal
    }

    private static List<ColorTheme> createThemes() {
        ArrayList<ColorTheme> result = new ArrayList<>();

        // The first entry uses the base AppTheme style. Every primary hex in this list is
        // distinct, so the first match in findTheme is the only one.
        result.add(new ColorTheme("#0a84bc", "#E7F3F8", R.style.AppTheme)); // Blue
        result.add(new ColorTheme("#F44336", "#FFEBEE", R.style.AppThemeRed));
        result.add(new ColorTheme("#E91E63", "#FCE4EC", R.style.AppThemePink));
        result.add(new ColorTheme("#9C27B0", "#F3E5F5", R.style.AppThemePurple));
        result.add(new ColorTheme("#673AB7", "#EDE7F6", R.style.AppThemeDeepPurple));
        result.add(new ColorTheme("#3F51B5", "#E8EAF6", R.style.AppThemeIndigo));
        result.add(new ColorTheme("#2196F3", "#E3F2FD", R.style.AppThemeBlue));
        result.add(new ColorTheme("#03A9F4", "#E1F5FE", R.style.AppThemeLightBlue));
        result.add(new ColorTheme("#00BCD4", "#E0F7FA", R.style.AppThemeCyan));
        result.add(new ColorTheme("#009688", "#E0F2F1", R.style.AppThemeTeal));
        result.add(new ColorTheme("#4CAF50", "#E8F5E9", R.style.AppThemeGreen));
        result.add(new ColorTheme("#8BC34A", "#F1F8E9", R.style.AppThemeLightGreen));
        result.add(new ColorTheme("#CDDC39", "#F9FBE7", R.style.AppThemeLime));
        result.add(new ColorTheme("#FFEB3B", "#FFFDE7", R.style.AppThemeYellow));
        result.add(new ColorTheme("#FFC107", "#FFF8E1", R.style.AppThemeAmber));
        result.add(new ColorTheme("#FF9800", "#FFF3E0", R.style.AppThemeOrange));
        result.add(new ColorTheme("#FF5722", "#FBE9E7", R.style.AppThemeDeepOrange));
        result.add(new ColorTheme("#795548", "#EFEBE9", R.style.AppThemeBrown));
        result.add(new ColorTheme("#9E9E9E", "#FAFAFA", R.style.AppThemeGrey));
        result.add(new ColorTheme("#607D8B", "#ECEFF1", R.style.AppThemeBlueGrey));

        return result;
    }
}
