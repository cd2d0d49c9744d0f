/*
 * Drawer entry for the sessions list. It provides its label and icon resources and, when run,
 * pushes a SessionsFragment built around a new WorkshopList request, using the
 * PUSH_CLEAR_KEEP_FIRST mode.
 */
package com.ixderex.conferencetrackerattendees.navigation.action;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.workshop.SessionsFragment;
import com.ixderex.conferencetrackerattendees.navigation.base.NavigationAction;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.WorkshopList;

public class SessionsAction extends NavigationAction {

    public SessionsAction() {
        super(R.string.sessions_action, R.drawable.sessions_action);
    }

    @Override
    public void execute(MainActivity.Navigation navigation) {
        // A new WorkshopList is created on each selection instead of reusing one from an earlier
        // visit.
        navigation.push(SessionsFragment.newInstance(new WorkshopList()), MainActivity.PushModes.PUSH_CLEAR_KEEP_FIRST);
    }
}
