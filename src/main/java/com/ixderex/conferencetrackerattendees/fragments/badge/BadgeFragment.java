/*
 * Shows the logged user's badge by reading the user from the session when the view is built and
 * filling the info texts with the full name and a badge line that includes the user's id.
 */
package com.ixderex.conferencetrackerattendees.fragments.badge;

import android.view.View;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.fragments.InfoFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;

public class BadgeFragment extends InfoFragment {

    /**
     * The screen title is the same string resource that the badge navigation action uses for its
     * menu label.
     */
    @Override
    public String title() {
        return getString(R.string.badge_action);
    }

    @Override
    protected void onViewCreated(View view) {
        // The user is read from stored session data at this moment, so the badge reflects whatever
        // was last saved.
        User user = UserSession.getDefault().getLoggedUser();
        setTexts(view, user.getFullName(), getString(R.string.badge_code_x, user.getId()));
    }
}
