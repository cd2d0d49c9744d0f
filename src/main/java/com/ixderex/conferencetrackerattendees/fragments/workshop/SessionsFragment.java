/*
 * Lists workshop sessions in a paginated list with dividers and lets the user filter it to
 * bookmarked sessions from the options menu. The WorkshopList request given to newInstance is
 * reused for every load, and loadSessions writes the current bookmark flag into it before each
 * fetch. Choosing a row pushes a SessionFragment, whose changes come back through onSessionChanged
 * to refresh that row. The menu toggle also notifies the OnBookmarkChangeListener, while
 * setBookmark does not.
 */
package com.ixderex.conferencetrackerattendees.fragments.workshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.adapters.SessionAdapter;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.WorkshopList;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;
import com.ixderex.conferencetrackerattendees.views.PaginatedRecyclerView;

public class SessionsFragment extends MainActivity.FragmentBase
        implements SessionFragment.Callback, Bookmarking {

    @BindView(R.id.sessions_view)
    PaginatedRecyclerView<Workshop, WorkshopList.WorkshopListResponse> sessionsView;

    private WorkshopList request;
    private SessionAdapter adapter;
    private OnBookmarkChangeListener onBookmarkChangeListener;
    /**
     * showDay is read once when the list is set up, so showDay(boolean) only takes effect if
     * called before the view is created. bookmark starts false.
     */
    private boolean showDay = true, bookmark;
    private String subtitle;

    public static SessionsFragment newInstance(WorkshopList request) {
        SessionsFragment fragment = new SessionsFragment();
        fragment.request = request;
        return fragment;
    }

    @Override
    public void onSessionChanged(Workshop session) {
        // Called by a SessionFragment opened from this list, which gets this fragment as its
        // callback.
        adapter.update(session);
    }

    @Override
    public String title() {
        return requireContext().getString(R.string.sessions_action);
    }

    @Override
    public String subtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sessions_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        setupRecycler();
        loadSessions();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(requireContext(), layoutManager.getOrientation());
        sessionsView.addItemDecoration(decoration);
        adapter = new SessionAdapter();
        adapter.setShowDay(showDay);
        // Each tap opens that session's detail screen and registers this fragment to hear its
        // changes.
        adapter.setCallback(session -> {
            SessionFragment fragment = SessionFragment.Companion.newInstance(session);
            fragment.setCallback(this);
            getNavigation().push(fragment);
            return null;
        });
        sessionsView.setAdapter(adapter);
    }

    private void loadSessions() {
        // Covers setBookmark calls made before the view is bound, or after unbinding has set the
        // field to null.
        if (sessionsView == null) {
            return;
        }
        // The same request object is used for every load, so the filter is written into it each
        // time.
        request.setOnlyBookmarked(bookmark);
        sessionsView.setRequest(request);
        sessionsView.fetch();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.sessions_menu, menu);

        MenuItem bookmarkMenuItem = menu.findItem(R.id.bookmark);
        // The icon shows the flag as it stands when the menu is built.
        bookmarkMenuItem.setIcon(bookmark ? R.drawable.bookmark_true : R.drawable.bookmark_false);
        bookmarkMenuItem.setOnMenuItemClickListener(item -> {
            // Toggles the flag, reloads with the new filter, then tells the listener. Returning
            // true marks the click as handled.
            bookmark = !bookmark;
            item.setIcon(bookmark ? R.drawable.bookmark_true : R.drawable.bookmark_false);
            loadSessions();
            if (onBookmarkChangeListener != null) {
                onBookmarkChangeListener.onBookmarkChanged(bookmark);
            }
            return true;
        });
    }

    public void showDay(boolean show) {
        showDay = show;
    }

    public void setOnBookmarkChangeListener(OnBookmarkChangeListener onBookmarkChangeListener) {
        this.onBookmarkChangeListener = onBookmarkChangeListener;
    }

    @Override
    public boolean getBookmark() {
        return bookmark;
    }

    @Override
    public void setBookmark(boolean bookmark) {
        // An unchanged value returns early, so no needless refetch happens.
        if (this.bookmark == bookmark) {
            return;
        }
        this.bookmark = bookmark;
        loadSessions();
    }

    public interface OnBookmarkChangeListener {

        void onBookmarkChanged(boolean bookmark);
    }
}
