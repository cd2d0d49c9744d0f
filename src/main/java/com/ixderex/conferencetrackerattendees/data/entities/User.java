/*
 * Signed-in user, built at login from known fields or from JSON, and written back to JSON with
 * toJSON; only the photo can change after construction.
 */
package com.ixderex.conferencetrackerattendees.data.entities;

import com.ixderex.commons.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private final String id;
    private final String fullName;
    private final String email;
    private String photo;
    private final String token;
    private final int score;
    private final int rank;
    private final boolean attendee;

    public User(String id, String fullName, String email, String photo, String token) {
        // Users created at login start with score 0, rank 0 and as attendees.
        this(id, fullName, email, photo, token, 0, 0, true);
    }

    private User(String id, String fullName, String email, String photo, String token, int score, int rank, boolean attendee) {
        this.id = id;
        this.fullName = fullName;
        this.email = email;
        this.photo = photo;
        this.token = token;
        this.score = score;
        this.rank = rank;
        this.attendee = attendee;
    }

    public User(JSONObject json) throws JSONException {
        // Id and FullName are required. A missing Email gives an empty string, and a missing or
        // empty PhotoUrl gives null, as does a missing Token. Score and Rank default to 0, and
        // IsAttendee to true.
        this(json.getString("Id"), json.getString("FullName"), json.optString("Email"), StringUtils.url(json.optString("PhotoUrl")),
                json.optString("Token", null), json.optInt("Score"), json.optInt("Rank"), json.optBoolean("IsAttendee", true));
    }

    public JSONObject toJSON() throws JSONException {
        // org.json drops keys put with null, so a null photo or token is absent from the output
        // and reads back as null through the JSON constructor.
        return new JSONObject().put("Id", id).put("FullName", fullName).put("Email", email).put("PhotoUrl", photo)
                .put("Token", token).put("Score", score).put("Rank", rank).put("IsAttendee", attendee);
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getToken() {
        return token;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public boolean isAttendee() {
        return attendee;
    }
}
