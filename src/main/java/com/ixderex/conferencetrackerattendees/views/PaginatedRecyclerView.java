/*
 * Recycler view that loads its content page by page through a PaginatedRequest and hands each page
 * to its adapter. setRequest must come first. fetch restarts the request at its first page and
 * replaces the shown items, and reaching the bottom moves the request to the next page and appends
 * it. The loading and hasMore flags keep at most one request in flight and stop paging once an
 * answer reports no more.
 */
package com.ixderex.conferencetrackerattendees.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.services.actions.base.PaginatedRequest;
import com.ixderex.conferencetrackerattendees.services.actions.base.PaginatedResponse;

import java.util.List;

/**
 * A list fed page by page by its request: the next page loads when the end of the list shows.
 * Its adapter must be an Items.
 */
public class PaginatedRecyclerView<T, R extends PaginatedResponse<T>> extends RecyclerView {

    private PaginatedRequest<R> request;
    private boolean loading;
    /**
     * False until the first answer arrives, so scrolling before fetch completes loads nothing.
     */
    private boolean hasMore;

    public PaginatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequest(PaginatedRequest<R> request) {
        this.request = request;
    }

    public void fetch() {
        request.restart();
        load(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (!loading && hasMore && !canScrollVertically(1)) {
            request.nextPage();
            load(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(boolean append) {
        loading = true;
        new Requester<>(request, new Requester.SimpleRequesterListener<R>() {
            @Override
            public void onRequestFinish(R response) {
                loading = false;
                hasMore = response.hasMore();
                ((Items<T>) getAdapter()).showItems(response.getItems(), append);
            }

            @Override
            public void onRequestFailed(String error) {
                // Clearing the flag lets a later scroll start a load again.
                loading = false;
            }
        }).execute();
    }

    public interface Items<T> {
        void showItems(List<T> items, boolean append);
    }
}
