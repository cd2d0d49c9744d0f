/*
 * Builds the cached, paginated "workshop.list" request and parses its results into Workshop
 * objects. Each filter constructor chains to the default one, which enables caching, and then sets
 * one filter. Setters add room, track and bookmark filters on top. getHeaderParameters turns the
 * filters into parameters, and the response hands its parsed list to the paginated base through
 * getItems.
 */
package com.ixderex.conferencetrackerattendees.services.actions.workshop;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.base.PaginatedRequest;
import com.ixderex.conferencetrackerattendees.services.actions.base.PaginatedResponse;
import com.ixderex.conferencetrackerattendees.services.entities.Room;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;
import com.ixderex.conferencetrackerattendees.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopList extends PaginatedRequest<WorkshopList.WorkshopListResponse> {

    private Date date;
    private User speaker;
    private Room room;
    private boolean takingPlace;
    private String name;
    /**
     * Starts as an empty list, so the isEmpty check in getHeaderParameters needs no null test when
     * setTracks is never called.
     */
    private List<String> tracks = new ArrayList<>();
    private boolean onlyBookmarked;

    public WorkshopList() {
        super(WorkshopListResponse.class);
        setCachingEnabled(true);
    }

    public WorkshopList(Date date) {
        // Chaining to this() keeps caching enabled for every filtered variant.
        this();
        this.date = date;
    }

    public WorkshopList(User speaker) {
        this();
        this.speaker = speaker;
    }

    public WorkshopList(Room room){
        this();
        this.room = room;
    }

    public WorkshopList(String name){
        this();
        this.name = name;
    }

    public WorkshopList(boolean takingPlace) {
        this();
        this.takingPlace = takingPlace;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setTracks(List<String> tracks) {
        this.tracks = tracks;
    }

    public void setOnlyBookmarked(boolean onlyBookmarked) {
        this.onlyBookmarked = onlyBookmarked;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        // bookmarks is always "true". onlybookmarked and now are always sent, as "true" or
        // "false", even when they were never set.
        params.put("bookmarks", "true");
        params.put("onlybookmarked", String.valueOf(onlyBookmarked));
        params.put("now", String.valueOf(takingPlace));
        if (date != null) {
            // The date is formatted in the device's default time zone.
            params.put("date", DateUtils.toServerISO(date, TimeZone.getDefault()));
        }
        if (room != null) {
            params.put("roomid", room.getId());
        }
        if (speaker != null) {
            params.put("presenter", speaker.getId());
        }
        if (name!=null){
            params.put("name", name);
        }
        if (!tracks.isEmpty()) {
            // The tracks go as a single JSON array string; for example, tracks A and B are sent as
            // the text ["A","B"].
            params.put("tracks", new JSONArray(tracks).toString());
        }
        return params;
    }

    @Override
    protected String getMethod() {
        return "workshop.list";
    }

    public static class WorkshopListResponse extends PaginatedResponse<Workshop> {

        public final List<Workshop> workshops;

        public WorkshopListResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            JSONArray workshops = response.getJSONArray("results");
            this.workshops = new ArrayList<>(workshops.length());
            for (int i = 0; i < workshops.length(); i++) {
                this.workshops.add(new Workshop(workshops.getJSONObject(i)));
            }
        }

        @Override
        public List<Workshop> getItems() {
            // Returns the list built in the constructor, which is how the paginated base reads
            // this page's workshops.
            return workshops;
        }
    }
}
