/*
 * Builds the login request, which sends the domain, email and password as header parameters and
 * parses a token from the reply. Once the request has completed, getToken reads that token from
 * the parsed result held by the base class.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.AbstractLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AbstractLogin<Login.LoginResponse> {

    private String domain;
    private String email;
    private String password;

    public Login(String domain, String email, String password) {
        super(Login.LoginResponse.class);
        this.domain = domain;
        this.email = email;
        this.password = password;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("application", "csgdec2021");
        map.put("domain", this.domain);
        map.put("username", this.email);
        map.put("password", this.password);
        // Sent with the credentials. The reply must carry a "token" field, which LoginResponse
        // reads.
        map.put("method", "token");
        return map;
    }

    @Override
    public String getToken() {
        // This reads from the parsed response, so it is meaningful only after the request has
        // completed.
        return result.token;
    }

    @Override
    protected String getMethod() {
        return "login";
    }

    public static class LoginResponse extends Response {

        public final String token;

        public LoginResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // A missing token field throws JSONException and fails the parse.
            this.token = response.getString("token");
        }
    }
}
