/*
 * Shows one workshop session and lets the user toggle its bookmark from the options menu. The
 * session comes from the Companion factory. onViewCreated turns the options menu on, and
 * onCreateOptionsMenu chooses the icon from the current bookmark state and sends a
 * WorkshopBookmark request asking for the opposite state. When the server answers, the returned
 * workshop replaces the local one, the menu is invalidated, and the optional Callback receives the
 * new session so lists elsewhere can update.
 */
package com.ixderex.conferencetrackerattendees.fragments.workshop;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.adapters.SessionAdapter;
import com.ixderex.conferencetrackerattendees.fragments.InfoFragment;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.WorkshopBookmark;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;

/**
 * A session's details, with a bookmark toggle that saves on the server and tells the callback.
 */
public class SessionFragment extends InfoFragment {

    /**
     * Replaced by the server's copy after each bookmark toggle, so title and icon always follow
     * the last response.
     */
    private Workshop session;
    /**
     * Optional listener, and it may stay null. The toggle result is then only shown in this
     * fragment.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public String title() {
        return session.name;
    }

    @Override
    protected void onViewCreated(View view) {
        // Without setHasOptionsMenu(true), Android never calls onCreateOptionsMenu, so the
        // bookmark toggle would not appear.
        setHasOptionsMenu(true);
        // The second text is the session's time line from SessionAdapter, a blank line, then the
        // description.
        setTexts(view, session.name, SessionAdapter.time(session, true) + "\n\n" + session.description);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.sessions_menu, menu);
        MenuItem bookmark = menu.findItem(R.id.bookmark);
        // The icon shows the current state: a filled bookmark when the session is bookmarked and
        // an empty one otherwise.
        bookmark.setIcon(session.bookmarked ? R.drawable.bookmark_true : R.drawable.bookmark_false);
        bookmark.setOnMenuItemClickListener(item -> {
            // The request asks for the negated state. For example, a session with bookmarked=false
            // sends "bookmarked"="true".
            new Requester<>(new WorkshopBookmark(session.id, !session.bookmarked), new Requester.SimpleRequesterListener<WorkshopBookmark.WorkshopBookmarkResponse>() {
                @Override
                public void onRequestFinish(WorkshopBookmark.WorkshopBookmarkResponse response) {
                    // The server's workshop is taken as the truth instead of flipping the local
                    // flag, so a refused or partial change is shown as the server holds it.
                    session = response.workshop;
                    // The menu is invalidated so the icon can be chosen again from the new
                    // bookmark state.
                    invalidateOptionsMenu();
                    if (callback != null) {
                        callback.onSessionChanged(session);
                    }
                }
            }).execute();
            // Returning true marks the click as handled, so it is not passed on to other menu
            // handlers.
            return true;
        });
    }

    /**
     * Notified after each successful toggle with the updated workshop.
     */
    public interface Callback {
        void onSessionChanged(Workshop session);
    }

    public static class Companion {
        /**
         * The session is stored only in the field set here, and title, texts and menu all read
         * that field.
         */
        public static SessionFragment newInstance(Workshop session) {
            SessionFragment fragment = new SessionFragment();
            fragment.session = session;
            return fragment;
        }
    }
}
