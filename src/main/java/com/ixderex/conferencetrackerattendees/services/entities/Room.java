/*
 * A room parsed from server JSON. Both the id and the name are required.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Room {

    private final String id;
    private final String name;

    public Room(JSONObject json) throws JSONException {
        // getString throws JSONException if either key is missing, so a Room never has a null
        // field.
        this.id = json.getString("Id");
        this.name = json.getString("Name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
