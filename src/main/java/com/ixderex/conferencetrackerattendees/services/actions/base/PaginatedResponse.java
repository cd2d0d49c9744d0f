/*
 * Base for paged responses. It reads the "HasMore" flag that tells whether another page exists,
 * and leaves the items to subclasses.
 */
package com.ixderex.conferencetrackerattendees.services.actions.base;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;

import java.util.List;

import org.json.JSONObject;

public abstract class PaginatedResponse<T> extends Response {

    private final boolean hasMore;

    public PaginatedResponse(JSONObject response) throws BusinessException {
        super(response);
        // optBoolean gives false when "HasMore" is missing, so a response without it is treated as
        // the last page.
        this.hasMore = response.optBoolean("HasMore");
    }

    public abstract List<T> getItems();

    public boolean hasMore() {
        return hasMore;
    }
}
