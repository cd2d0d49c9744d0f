/*
 * Adds the stored user's token as the "token" header to each request, on top of the base headers.
 */
package com.ixderex.conferencetrackerattendees.services.actions.base;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import java.util.HashMap;

/**
 * A request on behalf of the logged user: its token travels as the "token" header.
 */
public abstract class UserGetRequest<T extends Response> extends GetRequest<T> {

    public UserGetRequest(Class<T> responseClass) {
        super(responseClass);
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        // The user is read from storage every time the headers are built, so a login or logout
        // between calls is picked up.
        User user = UserSession.getDefault().getLoggedUser();
        // With no logged user, no token header is sent and the base headers go out unchanged.
        if (user != null) {
            params.put("token", user.getToken());
        }
        return params;
    }
}
