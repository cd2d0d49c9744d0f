/*
 * Keeps one stored flag for the rating prompt: it reads true until stopAsking sets it false, and
 * that value holds across runs.
 */
package com.ixderex.conferencetrackerattendees.utils;

import com.ixderex.commons.utils.StorageUtils;

public class RateUtils {

    private static final String ASK_APP_RATING = "ASK_APP_RATING";

    public static boolean shouldAskForAppRating() {
        return StorageUtils.getBoolean(ASK_APP_RATING, true);
    }

    public static void stopAsking() {
        StorageUtils.setBoolean(ASK_APP_RATING, false);
    }
}
