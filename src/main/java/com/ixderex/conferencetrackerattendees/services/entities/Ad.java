/*
 * An ad parsed from server JSON: an id, a media source, an optional background colour and link,
 * and an optional advertising company.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad {

    /**
     * The constant names are sent as the "type" header by MobileAdGetNext.
     */
    public enum Type { Banner, Popup }

    private final String id;
    private final Media media;
    private final String backgroundColor;
    private final String link;
    private final Company company;

    public Ad(JSONObject json) throws JSONException {
        // "Id" and "Media.Source" are required, and getString or getJSONObject throws
        // JSONException if either is missing.
        this.id = json.getString("Id");
        this.media = new Media(json.getJSONObject("Media").getString("Source"));
        // The fallback is null, so a missing colour or link comes back as null rather than an
        // empty string.
        this.backgroundColor = json.optString("BackgroundColor", null);
        this.link = json.optString("Link", null);
        // The company is null when the ad has no "Company" object.
        this.company = json.has("Company") ? new Company(json.getJSONObject("Company")) : null;
    }

    public String getId() {
        return id;
    }

    public Media getMedia() {
        return media;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getLink() {
        return link;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * Wraps the ad's media source string.
     */
    public static class Media {

        private final String source;

        Media(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }
}
