/*
 * Drawer entry for the badge screen. It provides its label and icon resources and, when run,
 * pushes a new BadgeFragment with the PUSH_CLEAR_KEEP_FIRST mode.
 */
package com.ixderex.conferencetrackerattendees.navigation.action;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.badge.BadgeFragment;
import com.ixderex.conferencetrackerattendees.navigation.base.NavigationAction;

public class BadgeAction extends NavigationAction {

    public BadgeAction() {
        // The label resource is the same one BadgeFragment uses as its title.
        super(R.string.badge_action, R.drawable.badge_action);
    }

    @Override
    public void execute(MainActivity.Navigation navigation) {
        // A new fragment is pushed on every selection, so it reads the session user again.
        navigation.push(new BadgeFragment(), MainActivity.PushModes.PUSH_CLEAR_KEEP_FIRST);
    }
}
