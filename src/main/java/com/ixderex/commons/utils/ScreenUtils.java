/*
 * Counts a device as a tablet when its screen size class is large or extra large.
 */
package com.ixderex.commons.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
