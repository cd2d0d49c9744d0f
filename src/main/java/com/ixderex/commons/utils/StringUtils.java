package com.ixderex.commons.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * An empty URL is no URL: returns null for null or "".
     */
    public static String url(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }
}
