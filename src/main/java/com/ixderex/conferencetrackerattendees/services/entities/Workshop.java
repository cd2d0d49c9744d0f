package com.ixderex.conferencetrackerattendees.services.entities;

import com.ixderex.conferencetrackerattendees.utils.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Workshop {

    private final String id;
    private final String name;
    private final String description;
    private final Date start;
    private final Date end;
    private final Room room;
    private final boolean bookmarked;

    public Workshop(JSONObject json) throws JSONException {
        this.id = json.getString("Id");
        this.name = json.getString("Name");
        this.description = json.optString("Description");
        this.start = DateUtils.fromServerISO(json.getString("StartDate"));
        this.end = DateUtils.fromServerISO(json.getString("EndDate"));
        this.room = json.has("Room") ? new Room(json.getJSONObject("Room")) : null;
        this.bookmarked = json.optBoolean("Bookmarked");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public Room getRoom() {
        return room;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }
}
