/*
 * Loads the conference settings and stores them. The response constructor saves the "Settings"
 * object through ConferenceSettings and then notifies settings listeners with the token that this
 * request's headers carry.
 */
package com.ixderex.conferencetrackerattendees.services.actions.conference;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.callbacks.SettingsCallbackCaller;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceGetSettings extends UserGetRequest<ConferenceGetSettings.ConferenceGetSettingsResponse> {

    public ConferenceGetSettings() {
        super(ConferenceGetSettingsResponse.class);
    }

    @Override
    protected String getMethod() {
        return "conference.settings";
    }

    /**
     * This response type receives the request object as well as the JSON, so it can read the
     * request's headers.
     */
    public static class ConferenceGetSettingsResponse extends Response<ConferenceGetSettings> {

        public ConferenceGetSettingsResponse(JSONObject response, ConferenceGetSettings request) throws Exception {
            super(response, request);
            // The settings are stored before listeners are notified, so they can read the new
            // values.
            ConferenceSettings.store(response.getJSONObject("Settings"));
            // The headers are rebuilt from the current session. With no logged user there is no
            // "token" key, and the listeners receive null.
            SettingsCallbackCaller.getCaller().call(request.getHeaderParameters().get("token"));
        }
    }
}
