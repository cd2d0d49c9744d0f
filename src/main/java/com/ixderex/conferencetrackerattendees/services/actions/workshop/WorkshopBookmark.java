/*
 * Sets one workshop's bookmark to a wanted state and returns the workshop as the server now holds
 * it. The wanted state travels as a "bookmarked" header next to the id and token.
 */
package com.ixderex.conferencetrackerattendees.services.actions.workshop;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.IdRequest;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopBookmark extends IdRequest<WorkshopBookmark.WorkshopBookmarkResponse> {

    /**
     * The state to set, not a toggle, so sending the same value twice gives the same result.
     */
    private final boolean bookmarked;

    public WorkshopBookmark(String id, boolean bookmarked) {
        super(WorkshopBookmarkResponse.class, id);
        this.bookmarked = bookmarked;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        // Sent as "true" or "false".
        params.put("bookmarked", String.valueOf(bookmarked));
        return params;
    }

    @Override
    protected String getMethod() {
        return "workshop.bookmark";
    }

    public static class WorkshopBookmarkResponse extends Response {

        public final Workshop workshop;

        public WorkshopBookmarkResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // getJSONObject throws JSONException when "Workshop" is missing, so a successful
            // response always carries the updated workshop.
            this.workshop = new Workshop(response.getJSONObject("Workshop"));
        }
    }
}
