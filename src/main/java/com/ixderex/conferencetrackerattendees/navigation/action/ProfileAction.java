/*
 * Drawer entry for the profile screen. It provides its label and icon resources and, when run,
 * pushes a new ProfileFragment with the PUSH_CLEAR_KEEP_FIRST mode.
 */
package com.ixderex.conferencetrackerattendees.navigation.action;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.profile.ProfileFragment;
import com.ixderex.conferencetrackerattendees.navigation.base.NavigationAction;

public class ProfileAction extends NavigationAction {

    public ProfileAction() {
        // The label resource is the same one ProfileFragment uses as its title.
        super(R.string.profile_action, R.drawable.profile_action);
    }

    @Override
    public void execute(MainActivity.Navigation navigation) {
        // A new fragment is created on every selection, so the profile shown comes from the
        // currently stored user.
        navigation.push(new ProfileFragment(), MainActivity.PushModes.PUSH_CLEAR_KEEP_FIRST);
    }
}
