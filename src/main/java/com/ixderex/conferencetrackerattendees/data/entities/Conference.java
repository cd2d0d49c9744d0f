/*
 * Conference built from JSON; a missing Name or Domain throws JSONException, and Domain selects
 * the login target.
 */
package com.ixderex.conferencetrackerattendees.data.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Conference {

    public final String name;
    public final String domain;

    public Conference(JSONObject json) throws JSONException {
        this.name = json.getString("Name");
        this.domain = json.getString("Domain");
    }
}
