package com.ixderex.conferencetrackerattendees.utils;

import com.ixderex.commons.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conference's settings as the server last gave them.
 */
public class ConferenceSettings {

    private static final String SETTINGS = "CONFERENCE_SETTINGS";

    /**
     * False when the setting, or any setting, is absent.
     */
    public static boolean getBoolean(String key) {
        String settings = StorageUtils.getString(SETTINGS);
        try {
            return settings != null && new JSONObject(settings).optBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    public static void store(JSONObject settings) {
        StorageUtils.setString(SETTINGS, settings.toString());
    }
}
