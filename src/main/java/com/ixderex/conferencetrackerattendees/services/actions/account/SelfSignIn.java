/*
 * Sends the scanned code as the request id, together with the session token from the base classes.
 * The response requires a "Message" string to show.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.IdRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the logged user in with a scanned code; the answer is a message for the user.
 */
public class SelfSignIn extends IdRequest<SelfSignIn.SelfSignInResponse> {

    public SelfSignIn(String code) {
        // The code goes through IdRequest, so it travels in the "id" header.
        super(SelfSignInResponse.class, code);
    }

    @Override
    protected String getMethod() {
        return "selfsignin";
    }

    public static class SelfSignInResponse extends Response {

        public final String message;

        public SelfSignInResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // getString throws JSONException when "Message" is absent, so a successful response
            // always has a message.
            this.message = response.getString("Message");
        }
    }
}
