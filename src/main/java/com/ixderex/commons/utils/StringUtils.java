/*
 * Maps null or empty strings to null, e.g. "" becomes null.
 */
package com.ixderex.commons.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String url(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }
}
