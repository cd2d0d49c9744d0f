/*
 * Base for user requests that target one object, adding its id as the "id" header on top of the
 * token header.
 */
package com.ixderex.conferencetrackerattendees.services.actions.base;

import com.ixderex.commons.services.base.Response;

import java.util.HashMap;

public abstract class IdRequest<T extends Response> extends UserGetRequest<T> {

    private final String id;

    public IdRequest(Class<T> responseClass, String id) {
        super(responseClass);
        this.id = id;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        params.put("id", id);
        return params;
    }
}
