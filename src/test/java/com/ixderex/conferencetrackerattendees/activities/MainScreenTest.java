/*
 * Drives LoginActivity and MainActivity end to end against the test server. It covers sign-in with
 * one or several conferences, login errors, the drawer header and menu, back navigation, the
 * profile refresh, banner and popup ads, the avatar upload prompt and the rating prompt. Each test
 * signs in through AppTest, acts on views in the drawer header or the top fragment, and waits with
 * idleUntil or settle for the server's answers. Ad views and clicks are checked through the counts
 * the server records per ad id.
 */
package com.ixderex.conferencetrackerattendees.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.*;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.fragments.badge.BadgeFragment;
import com.ixderex.conferencetrackerattendees.fragments.company.CompanyFragment;
import com.ixderex.conferencetrackerattendees.fragments.home.HomeFragment;
import com.ixderex.conferencetrackerattendees.fragments.profile.ProfileFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

public class MainScreenTest extends AppTest {

    private View header(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private String text(int id) {
        // R.id.text is read from the visible fragment; every other id is read from the drawer
        // header.
        return ((TextView) (id == R.id.text ? top().getView().findViewById(id) : header(id))).getText().toString();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    /**
     * Plays the drawer's slide: Robolectric draws no frames, so its scroll is computed here.
     */
    private void slide() {
        // 40 steps of 25 ms advance one second of animation time, and computeScroll moves the
        // drawer one step each time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            drawer().computeScroll();
        }
        settle();
    }

    private void reopenDrawer() {
        // Both happen without animation; closing first makes the open a real change, so whatever
        // opening the drawer triggers runs again.
        drawer().closeDrawer(Gravity.START, false);
        drawer().openDrawer(Gravity.START, false);
        settle();
    }

    @Test
    public void signInPicksTheConferenceKeepsTheSessionAndOpensMain() {
        LoginActivity login = typeAndSignIn("bob@example.com", "secret2");
        // This user has two conferences, so a chooser dialog appears instead of going straight to
        // main.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ListView conferences = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, conferences.getCount());
        // Picks the second conference.
        conferences.performItemClick(null, 1, 1);
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bob@example.com", UserSession.getDefault().getLoggedUser().getEmail());
        // Sign-in also stored the chosen conference's settings.
        assertTrue(ConferenceSettings.getBoolean("SelfSignInEnabled"));
        // A logged user skips the screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrNoEmailShowsTheErrorAndStays() {
        typeAndSignIn("ana@example.com", "wrong");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        LoginActivity login = typeAndSignIn("", "secret1");
        // The earlier toast stays the latest one until a new one shows, so the wait is for its
        // text to change.
        idleUntil(() -> !"Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Missing username", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserSession.getDefault().getLoggedUser());
    }

    @Test
    public void homeIsTheRootAndTheHeaderShowsTheUserAndOpensBadgeAndProfile() {
        signInWithoutAvatarPrompt();
        assertTrue(top() instanceof HomeFragment);
        assertEquals("Hello, Ana Lopez!", ((TextView) top().getView().findViewById(R.id.title)).getText());
        assertEquals("ana@example.com", text(R.id.user_email));
        // Rank and score from the server, shown as an ordinal with the points in brackets.
        assertEquals("3rd (120)", text(R.id.score));
        header(R.id.score_container).performClick();
        assertEquals("Rank 3 with 120 points", ShadowToast.getTextOfLatestToast());
        header(R.id.badge).performClick();
        settle();
        assertEquals("Badge code: u1", text(R.id.text));
        header(R.id.user_avatar).performClick();
        settle();
        assertTrue(top() instanceof ProfileFragment);
        assertEquals("ana@example.com\nRank 3 with 120 points", text(R.id.text));
    }

    @Test
    public void theDrawerMenuTheToggleAndBack() {
        signInWithoutAvatarPrompt();
        assertEquals("My profile", drawerMenu().getItem(2).getTitle().toString());
        ViewGroup toolbar = activity.getNavigation().getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // The drawer toggle is the toolbar's image button; clicking every one reaches it
                // without knowing its position.
                toolbar.getChildAt(i).performClick();
            }
        }
        slide();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it.
        activity.onBackPressed();
        slide();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        ((MenuItemImpl) drawerMenu().getItem(1)).invoke();
        settle();
        assertTrue(top() instanceof BadgeFragment);
        // Back pops the badge screen to home; at home the next back leaves the app through a
        // home-category intent.
        activity.onBackPressed();
        assertTrue(top() instanceof HomeFragment);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void openingTheDrawerRefreshesTheProfileAtMostEvery30Minutes() throws Exception {
        signInWithoutAvatarPrompt();
        // A copy of the signed-in user with score 0, so a refresh from the server shows as the
        // score returning to 120.
        User scoreless = new User(UserSession.getDefault().getLoggedUser().toJSON().put("Score", 0));
        UserSession.getDefault().save(scoreless);
        reopenDrawer();
        idleUntil(() -> UserSession.getDefault().getLoggedUser().getScore() == 120);
        assertEquals("3rd (120)", text(R.id.score));
        UserSession.getDefault().save(scoreless);
        reopenDrawer();
        // Checked right after the reopen: within 30 minutes no refresh runs, and the zero score
        // stays.
        assertEquals(0, UserSession.getDefault().getLoggedUser().getScore());
        // 1860000 ms is 31 minutes back, just past the 30-minute limit, so the next open refreshes
        // again.
        StorageUtils.setDate("PROFILE_UPDATE", new Date(System.currentTimeMillis() - 1860000L));
        reopenDrawer();
        idleUntil(() -> UserSession.getDefault().getLoggedUser().getScore() == 120);
        assertEquals(120, UserSession.getDefault().getLoggedUser().getScore());
    }

    @Test
    public void theBannerFollowsTheSettingsThatMainLoads() {
        StorageUtils.setBoolean("REQUEST_AVATAR_UPDATE", false);
        LoginActivity login = typeAndSignIn("ana@example.com", "secret1");
        idleUntil(login::isFinishing);
        // Overwrites the settings sign-in stored, so the banner that shows comes from what
        // MainActivity loads itself.
        ConferenceSettings.store(new JSONObject());
        start(shadowOf(login).getNextStartedActivity());
        idleUntil(() -> ((ImageView) header(R.id.banner)).getDrawable() != null);
        assertEquals(View.VISIBLE, header(R.id.banner).getVisibility());
    }

    @Test
    public void theBannerIsReportedRotatesAndOpensItsLinkOrCompany() {
        signInWithoutAvatarPrompt();
        drawer().openDrawer(Gravity.START, false);
        // Opening the drawer shows the first ad and reports its view to the server.
        idleUntil(() -> server.adViews.containsKey("a1"));
        // Kept to detect the rotation to a different image after the click.
        Object first = ((ImageView) header(R.id.banner)).getDrawable();
        header(R.id.banner).performClick();
        slide();
        // The first ad carries a link, so its click starts a view intent for it.
        assertEquals(Uri.parse("https://example.com/cloud"), shadowOf(activity).getNextStartedActivity().getData());
        // Waits for both the click report and the banner moving on to the next ad.
        idleUntil(() -> server.adClicks.containsKey("a1") && ((ImageView) header(R.id.banner)).getDrawable() != first);
        header(R.id.banner).performClick();
        // The second ad has no link and opens its company's screen instead.
        idleUntil(() -> top() instanceof CompanyFragment);
        assertEquals("Dev tools", text(R.id.text));
        assertEquals(1, (int) server.adClicks.get("a2"));
    }

    @Test
    public void thePopupAdShowsFiveSecondsAfterStart() {
        signInWithoutAvatarPrompt();
        // Moves looper time forward by the popup's five-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && server.adViews.containsKey("a3"));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the popup's content closes it, opens the advertised company and reports the
        // click.
        idleUntil(() -> top() instanceof CompanyFragment);
        assertFalse(popup.isShowing());
        assertEquals(1, (int) server.adClicks.get("a3"));
    }

    @Test
    public void theAvatarPromptUploadsThePickedPhoto() throws Exception {
        // Signs in without clearing REQUEST_AVATAR_UPDATE, so the photo prompt shows.
        signIn("ana@example.com", "secret1");
        ArrayList<View> tooltip = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tooltip, "Add your photo", View.FIND_VIEWS_WITH_TEXT);
        ((View) tooltip.get(0).getParent()).performClick();
        // The picker intent AvatarSetter started, which is needed to address the result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://images/1");
        // Real image bytes from the test server, registered below as the content of a fake picked
        // URI.
        byte[] photo = new URL("http://localhost:8089/images/popup.png").openStream().readAllBytes();
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(photo));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // AvatarSetter unregisters itself as soon as the result arrives.
        assertNull(activity.waiterForActivityResult);
        // The 64 px photo replaces the 48 px placeholder.
        idleUntil(() -> ((ImageView) header(R.id.user_avatar)).getDrawable().getIntrinsicWidth() == 64);
        // The session now holds the photo address the server returned.
        assertTrue(UserSession.getDefault().getLoggedUser().getPhoto().startsWith("http://localhost:8089/images/photo-"));
    }

    @Test
    public void theRatePromptShowsEveryEighthRunUntilRatedOrRefused() {
        // With the stored run count at 6, the sign-in start shows no prompt and the next start
        // shows it.
        StorageUtils.setLong("APP_RUNS_COUNT", 6);
        signInWithoutAvatarPrompt();
        assertNull(ShadowDialog.getLatestDialog());
        // A second start counts another run, and this time the prompt opens.
        start(new Intent(activity, MainActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // Refusing clears the ask flag.
        assertFalse(RateUtils.shouldAskForAppRating());
        // Reset so the accept path can be tried; a count of 15 puts the next start on a prompting
        // run.
        StorageUtils.setBoolean("ASK_APP_RATING", true);
        StorageUtils.setLong("APP_RUNS_COUNT", 15);
        start(new Intent(activity, MainActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(RateUtils.shouldAskForAppRating());
        // Accepting also stops asking and opens the store's rating page.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details"));
    }
}
