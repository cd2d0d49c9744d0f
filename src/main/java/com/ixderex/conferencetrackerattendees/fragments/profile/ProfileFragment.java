/*
 * Shows the logged user's profile. It reads the user from the session, makes the avatar view
 * visible and binds the user to it, then fills the info texts with the full name, the email and a
 * formatted line carrying the user's rank and score.
 */
package com.ixderex.conferencetrackerattendees.fragments.profile;

import android.view.View;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.fragments.InfoFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.views.AvatarImageView;

public class ProfileFragment extends InfoFragment {

    @Override
    public String title() {
        return getString(R.string.profile_action);
    }

    @Override
    protected void onViewCreated(View view) {
        User user = UserSession.getDefault().getLoggedUser();
        // The avatar view is made visible here, so the profile is the screen in this group that
        // shows it.
        AvatarImageView avatar = view.findViewById(R.id.avatar);
        avatar.setVisibility(View.VISIBLE);
        avatar.setAvatar(user);
        // The email and the rank line are joined with a newline. For example, rank 3 and score 120
        // are passed in that order to the rank_n_n_points format.
        setTexts(view, user.getFullName(), user.getEmail() + "\n" + getString(R.string.rank_n_n_points, user.getRank(), user.getScore()));
    }
}
