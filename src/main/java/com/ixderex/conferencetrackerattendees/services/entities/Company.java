/*
 * A company parsed from server JSON, holding the id, name and description that the company screen
 * shows.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Company {

    private final String id;
    private final String name;
    private final String description;

    public Company(JSONObject json) throws JSONException {
        // Only "Id" is required. A missing name or description becomes an empty string through
        // optString.
        this.id = json.getString("Id");
        this.name = json.optString("Name");
        this.description = json.optString("Description");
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
}
