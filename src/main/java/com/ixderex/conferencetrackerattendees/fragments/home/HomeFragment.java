/*
 * Greets the logged user on the home screen by putting a formatted hello line with their full name
 * into the info layout and leaving the second text empty.
 */
package com.ixderex.conferencetrackerattendees.fragments.home;

import android.view.View;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.fragments.InfoFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;

public class HomeFragment extends InfoFragment {

    @Override
    protected void onViewCreated(View view) {
        // Null is passed as the second text, so the home screen sets only the greeting.
        setTexts(view, getString(R.string.hello_x, UserSession.getDefault().getLoggedUser().getFullName()), null);
    }

    /**
     * Factory holder that gives callers a new HomeFragment, in the same style as the other
     * fragments' Companion classes.
     */
    public static class Companion {
        public static HomeFragment newInstance() {
            return new HomeFragment();
        }
    }
}
