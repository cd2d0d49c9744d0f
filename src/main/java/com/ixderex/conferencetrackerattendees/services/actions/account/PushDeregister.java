/*
 * Builds the "push.deregister" request for this device token on the android platform. A session
 * token is added only when one is given.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import android.text.TextUtils;

import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;

import java.util.HashMap;

public class PushDeregister extends UserGetRequest<Response> {

    private final String deviceToken;
    private String token;

    public PushDeregister(String deviceToken, String token) {
        super(Response.class);
        this.deviceToken = deviceToken;
        this.token = token;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        params.put("application", "csgdec2021");
        params.put("devicetoken", deviceToken);
        params.put("platform", "android");
        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the token
        // parameter out.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

    @Override
    protected String getMethod() {
        return "push.deregister";
    }
}
