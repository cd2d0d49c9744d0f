/*
 * Keeps the conference settings as one JSON string in StorageUtils; store replaces the whole set,
 * and getBoolean parses it again on every call.
 */
package com.ixderex.conferencetrackerattendees.utils;

import com.ixderex.commons.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceSettings {

    private static final String SETTINGS = "CONFERENCE_SETTINGS";

    public static boolean getBoolean(String key) {
        String settings = StorageUtils.getString(SETTINGS);
        try {
            // No stored settings, unparseable text or a missing key all read as false.
            return settings != null && new JSONObject(settings).optBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    public static void store(JSONObject settings) {
        StorageUtils.setString(SETTINGS, settings.toString());
    }
}
