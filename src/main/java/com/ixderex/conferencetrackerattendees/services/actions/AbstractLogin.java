/*
 * Base for login GET requests whose subclasses expose the token the login produced. It extends
 * GetRequest directly rather than UserGetRequest, so this class adds no session token header.
 */
package com.ixderex.conferencetrackerattendees.services.actions;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Response;

public abstract class AbstractLogin<T extends Response> extends GetRequest<T> {

    public AbstractLogin(Class<T> responseClass) {
        super(responseClass);
    }

    /**
     * Subclasses define where the token comes from.
     */
    public abstract String getToken();
}
