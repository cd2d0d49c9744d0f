/*
 * Reports a click on an ad. It sends only the ad id and the token, and parses the answer as a
 * plain Response.
 */
package com.ixderex.conferencetrackerattendees.services.actions.mobilead;

import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.IdRequest;

public class MobileAdClick extends IdRequest<Response> {

    public MobileAdClick(String id) {
        // The plain Response class is used because nothing in the answer is read.
        super(Response.class, id);
    }

    @Override
    protected String getMethod() {
        return "mobilead.click";
    }
}
