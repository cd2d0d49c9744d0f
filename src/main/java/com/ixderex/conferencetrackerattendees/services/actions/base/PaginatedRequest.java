/*
 * Base for user requests that fetch results in fixed-size pages. The current page number lives in
 * the request object, so the caller moves through the pages by calling nextPage() and executing
 * the same request again.
 */
package com.ixderex.conferencetrackerattendees.services.actions.base;

import java.util.HashMap;

public abstract class PaginatedRequest<R extends PaginatedResponse> extends UserGetRequest<R> {

    /**
     * Page size sent with every call. It is fixed and not set per request.
     */
    public static final int PAGE_SIZE = 5;

    /**
     * One-based. It starts at 1 and only nextPage and restart change it.
     */
    private int page = 1;

    public PaginatedRequest(Class<R> responseClass) {
        super(responseClass);
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        // For example, after two nextPage calls the headers carry page=3 and pagesize=5.
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public void nextPage() {
        page++;
    }

    /**
     * Returns to the first page, for example before reloading a list from the top.
     */
    public void restart() {
        page = 1;
    }
}
