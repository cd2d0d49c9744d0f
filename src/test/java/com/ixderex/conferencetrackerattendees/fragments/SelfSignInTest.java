package com.ixderex.conferencetrackerattendees.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.R;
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

    private MainActivity activity;

    private Menu drawer(String email, String password) {
        StorageUtils.setBoolean("REQUEST_AVATAR_UPDATE", false);
        activity = signIn(email, password);
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private void scan(String code) {
        ((SelfSignInFragment) activity.getNavigation().getVisibleFragment()).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void theActionShowsForAttendeesWhileSelfSignInIsEnabled() throws Exception {
        Menu menu = drawer("ana@example.com", "secret1");
        assertEquals("Self sign-in", menu.getItem(3).getTitle().toString());
        User user = UserSession.getDefault().getLoggedUser();
        UserSession.getDefault().save(new User(user.toJSON().put("IsAttendee", false)));
        activity.getNavigation().invalidateDrawer();
        assertEquals(3, menu.size());
        UserSession.getDefault().save(user);
        ConferenceSettings.store(new JSONObject());
        activity.getNavigation().invalidateDrawer();
        assertEquals(3, menu.size());
    }

    @Test
    public void theCameraIsAskedForAndAScannedCodeSignsIn() {
        ((MenuItemImpl) drawer("ana@example.com", "secret1").getItem(3)).invoke();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(activity.waiterForPermissionsResult);
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof HomeFragment);
        // A new screen: Android takes one permission request at a time.
        activity = start(new Intent(activity, MainActivity.class));
        ((MenuItemImpl) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(3)).invoke();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        scan("NO-SUCH-CODE");
        assertEquals("Unknown code", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scan("HALL-A-2026");
        assertEquals("Signed in to Hall A", ShadowToast.getTextOfLatestToast());
        assertTrue(server.signIns.get("u1").contains("HALL-A-2026"));
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof HomeFragment);
    }
}
