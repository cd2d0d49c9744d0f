/*
 * Fetches the logged user's profile and makes it the stored session user. The response constructor
 * keeps the session's token, saves the new user, notifies user listeners with a "profile" event,
 * and notifies rank listeners only when the score or rank changed.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.callbacks.RankCallbackCaller;
import com.ixderex.conferencetrackerattendees.callbacks.UserCallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends UserGetRequest<MyProfile.MyProfileResponse> {

    public MyProfile() {
        super(MyProfileResponse.class);
    }

    @Override
    protected String getMethod() {
        // Method name the request sends to the server for this call.
        return "myprofile";
    }

    public static class MyProfileResponse extends Response {

        public final User user;

        /**
         * All of the side effects happen while the response is being built: the session is saved
         * and callbacks run before the caller gets the response.
         */
        public MyProfileResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            UserSession session = UserSession.getDefault();
            User old = session.getLoggedUser();
            // The profile has no token: the session's one is kept.
            this.user = new User(response.put("Token", old.getToken()));
            // save is used here rather than setLoggedUser, so account listeners are not called,
            // only the user and rank callers below.
            session.save(user);
            UserCallbackCaller.getCaller().call(user, "profile", null);
            // Both values are compared against the user stored before this response. For example,
            // a score going from 10 to 15 with the rank unchanged still triggers the rank
            // callback.
            if (user.getScore() != old.getScore() || user.getRank() != old.getRank()) {
                RankCallbackCaller.getCaller().call();
            }
        }
    }
}
