package com.ixderex.conferencetrackerattendees.data.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Conference {

    private final String id;
    private final String name;
    private final String domain;

    public Conference(JSONObject json) throws JSONException {
        this.id = json.getString("Id");
        this.name = json.getString("Name");
        this.domain = json.getString("Domain");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }
}
