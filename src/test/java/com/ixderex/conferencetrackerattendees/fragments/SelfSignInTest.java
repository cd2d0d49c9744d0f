/*
 * Checks the self sign-in action: it appears in the drawer only for attendees while the conference
 * setting is on, it asks for the camera permission, and a scanned code is checked by the server.
 * Codes are fed straight into the fragment's barcode callback, so no camera runs, and each scan
 * waits for its toast.
 */
package com.ixderex.conferencetrackerattendees.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.fragments.home.HomeFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelfSignInTest extends AppTest {

    private static final String[] CAMERA = {"android.permission.CAMERA"};

    private void scan(String code, String message) {
        // Cleared so the wait below sees only this scan's toast.
        ShadowToast.reset();
        ((SelfSignInFragment) top()).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActionShowsForAttendeesWhileSelfSignInIsEnabled() throws Exception {
        signInWithoutAvatarPrompt();
        assertEquals("Self sign-in", drawerMenu().getItem(3).getTitle().toString());
        User user = UserSession.getDefault().getLoggedUser();
        UserSession.getDefault().save(new User(user.toJSON().put("IsAttendee", false)));
        // Rebuilds the menu from the changed session; three items means the action is gone.
        activity.getNavigation().invalidateDrawer();
        assertEquals(3, drawerMenu().size());
        UserSession.getDefault().save(user);
        // Empty settings read SelfSignInEnabled as false, which also hides the action.
        ConferenceSettings.store(new JSONObject());
        activity.getNavigation().invalidateDrawer();
        assertEquals(3, drawerMenu().size());
    }

    @Test
    public void theCameraIsAskedForAndAScannedCodeSignsIn() {
        signInWithoutAvatarPrompt();
        ((MenuItemImpl) drawerMenu().getItem(3)).invoke();
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // -1 is PERMISSION_DENIED: the waiter is cleared and home shows again.
        activity.onRequestPermissionsResult(0, CAMERA, new int[]{-1});
        assertNull(activity.waiterForPermissionsResult);
        assertTrue(top() instanceof HomeFragment);
        // A new screen: Android takes one permission request at a time.
        start(new Intent(activity, MainActivity.class));
        ((MenuItemImpl) drawerMenu().getItem(3)).invoke();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // 0 is PERMISSION_GRANTED; the grant is also recorded with the application so permission
        // checks pass.
        activity.onRequestPermissionsResult(0, CAMERA, new int[]{0});
        settle();
        // An unknown code is refused with a toast and leaves the scanner on top.
        scan("NO-SUCH-CODE", "Unknown code");
        scan("HALL-A-2026", "Signed in to Hall A");
        // The server records the code under the user's id, and home returns.
        assertTrue(server.signIns.get("u1").contains("HALL-A-2026"));
        assertTrue(top() instanceof HomeFragment);
    }
}
