package com.ixderex.conferencetrackerattendees.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void signInPicksTheConferenceKeepsTheSessionAndOpensMain() {
        LoginActivity login = typeAndSignIn("bob@example.com", "secret2");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog conferences = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, conferences.getListView().getCount());
        conferences.getListView().performItemClick(null, 1, 1);
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bob@example.com", UserSession.getDefault().getLoggedUser().getEmail());
        assertTrue(ConferenceSettings.getBoolean("SelfSignInEnabled"));
        // A logged user skips the screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrNoEmailShowsTheErrorAndStays() {
        LoginActivity login = typeAndSignIn("ana@example.com", "wrong");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        login = typeAndSignIn("", "secret1");
        idleUntil(() -> !"Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Missing username", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserSession.getDefault().getLoggedUser());
    }
}
