/*
 * Builds the "push.register" request for a device token on the android platform. The session token
 * comes either from an AccountProvider or from a string passed in directly. Each constructor sets
 * one of these sources and nulls the other, and getHeaderParameters uses whichever one was set.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.AccountProvider;

import java.util.HashMap;

public class PushRegister extends GetRequest<Response> {

    private final String deviceToken;
    private AccountProvider provider;
    private final String token;

    public PushRegister(String deviceToken, AccountProvider provider) {
        super(Response.class);
        this.deviceToken = deviceToken;
        this.provider = provider;
        this.token = null;
    }

    public PushRegister(String deviceToken, String token) {
        super(Response.class);
        this.deviceToken = deviceToken;
        this.token = token;
        this.provider = null;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        params.put("application", "csgdec2021");
        params.put("devicetoken", deviceToken);
        params.put("platform", "android");
        if (provider != null) {
            //Coloca el token en la request cuando se trata de una cuenta
            params.put("token", provider.getAccount().getToken());
        } else {
            // The string given to the constructor is sent as it is.
            params.put("token", token);
        }
        return params;
    }

    @Override
    protected String getMethod() {
        return "push.register";
    }
}
