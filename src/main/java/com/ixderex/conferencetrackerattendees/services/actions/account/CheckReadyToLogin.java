/*
 * Builds the "checkreadytologin" request for an email and parses the user's id, full name, photo
 * and conference list from the reply. The parameters start from the base request's map, with the
 * user and photo options added. The response constructor reads the JSON fields and builds one
 * Conference per element of the Conferences array, in order.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.commons.utils.StringUtils;
import com.ixderex.conferencetrackerattendees.data.entities.Conference;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReadyToLogin extends UserGetRequest<CheckReadyToLogin.CheckReadyToLoginResponse> {

    private String email;

    public CheckReadyToLogin(String email) {
        super(CheckReadyToLoginResponse.class);
        this.email = email;
    }


    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        // Whatever the base class's parameter map already holds is sent too; the entries below are
        // added or overwrite matching keys.
        HashMap<String, String> map = super.getParameters();
        map.put("username", email);
        map.put("showdefaultphoto", "false");
        map.put("photosize", "200");
        map.put("application", "csgdec2021");
        return map;
    }

    @Override
    protected String getMethod() {
        return "checkreadytologin";
    }

    public static class CheckReadyToLoginResponse extends Response<CheckReadyToLogin> {

        public final String id;
        public final String fullName;
        public final String photo;
        public final List<Conference> conferences;

        public CheckReadyToLoginResponse(JSONObject response, CheckReadyToLogin request) throws BusinessException, JSONException {
            super(response, request);
            // Id, FullName and Conferences are required: getString and getJSONArray throw
            // JSONException when a field is missing, which fails the whole parse.
            this.id = response.getString("Id");
            this.fullName = response.getString("FullName");
            // PhotoUrl is optional; optString yields an empty string when it is absent, and that
            // value is passed to StringUtils.url.
            this.photo = StringUtils.url(response.optString("PhotoUrl"));
            final JSONArray conferences = response.getJSONArray("Conferences");
            this.conferences = new ArrayList<>(conferences.length());
            for (int i = 0; i < conferences.length(); i++) {
                this.conferences.add(new Conference(conferences.getJSONObject(i)));
            }
        }
    }
}
