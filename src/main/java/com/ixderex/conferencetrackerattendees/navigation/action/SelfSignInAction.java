/*
 * Opens the self sign-in screen for attendees, first making sure the app holds camera permission.
 * execute keeps the navigation and calls startScanning. If permission is missing, this object
 * registers itself as the activity's permission waiter. The activity's result callback then
 * re-enters startScanning, which pushes the fragment once permission is granted.
 */
package com.ixderex.conferencetrackerattendees.navigation.action;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.SelfSignInFragment;
import com.ixderex.conferencetrackerattendees.navigation.base.NavigationAction;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;

public class SelfSignInAction extends NavigationAction implements MainActivity.OnRequestPermissionsResult {

    /**
     * Kept from execute so the permission callback, which arrives later, can still reach the
     * context, the activity and the navigation stack.
     */
    private MainActivity.Navigation navigation;

    public SelfSignInAction() {
        super(R.string.self_sign_in_action, R.drawable.self_sign_in_action);
    }

    @Override
    public boolean isVisible() {
        // Shown only when the logged user is an attendee and the "SelfSignInEnabled" setting is
        // true.
        return UserSession.getDefault().getLoggedUser().isAttendee() && ConferenceSettings.getBoolean("SelfSignInEnabled");
    }

    @Override
    public void execute(MainActivity.Navigation navigation) {
        this.navigation = navigation;
        startScanning();
    }

    private void startScanning() {
        if (ContextCompat.checkSelfPermission(navigation.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            navigation.push(SelfSignInFragment.Companion.newInstance());
        } else {
            // pedir permiso
            navigation.getActivity().setWaiterForPermissionsResult(this);
            ActivityCompat.requestPermissions(navigation.getActivity(), new String[]{ Manifest.permission.CAMERA }, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The waiter is cleared first, so this action handles only one result per request.
        navigation.getActivity().setWaiterForPermissionsResult(null);
        // A denial or an empty result array leaves the user where they are. On a grant,
        // startScanning re-checks permission and now pushes the fragment.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        }
    }
}
