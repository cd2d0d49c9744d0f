/*
 * A workshop session parsed from server JSON: id, name, description, start and end dates, optional
 * room and the user's bookmark flag. Its fields are final, so a change to the bookmark arrives as
 * a new Workshop.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import com.ixderex.conferencetrackerattendees.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Workshop {

    public final String id;
    public final String name;
    public final String description;
    public final Date start;
    public final Date end;
    public final Room room;
    /**
     * False when "Bookmarked" is missing. The session screen and the bookmark request both read
     * it.
     */
    public final boolean bookmarked;

    public Workshop(JSONObject json) throws JSONException {
        this.id = json.getString("Id");
        this.name = json.getString("Name");
        // A missing description becomes an empty string, so the session screen never adds null
        // text.
        this.description = json.optString("Description");
        // Both dates are required strings, and getString throws JSONException if either is
        // missing.
        this.start = DateUtils.fromServerISO(json.getString("StartDate"));
        this.end = DateUtils.fromServerISO(json.getString("EndDate"));
        // The room is null when the session has no "Room" object.
        this.room = json.has("Room") ? new Room(json.getJSONObject("Room")) : null;
        this.bookmarked = json.optBoolean("Bookmarked");
    }
}
