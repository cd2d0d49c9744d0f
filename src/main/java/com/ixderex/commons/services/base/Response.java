/*
 * Base for API answers: a JSON object with an "error" key becomes a BusinessException carrying
 * that text; otherwise the optional request is kept.
 */
package com.ixderex.commons.services.base;

import com.ixderex.commons.exceptions.BusinessException;

import org.json.JSONObject;

public class Response<R> {

    protected final R request;

    public Response(JSONObject response) throws BusinessException {
        this(response, null);
    }

    public Response(JSONObject response, R request) throws BusinessException {
        if (response.has("error")) {
            throw new BusinessException(response.optString("error"));
        }
        this.request = request;
    }
}
