/*
 * Turns a colour resource id into its colour int through ContextCompat.getColor for the given
 * context.
 */
package dordelin.alldict.com.base.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Reads colour resources.
 */
public class ColorUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
