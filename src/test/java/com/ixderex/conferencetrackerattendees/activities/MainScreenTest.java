package com.ixderex.conferencetrackerattendees.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.callbacks.SettingsCallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.fragments.badge.BadgeFragment;
import com.ixderex.conferencetrackerattendees.fragments.company.CompanyFragment;
import com.ixderex.conferencetrackerattendees.fragments.home.HomeFragment;
import com.ixderex.conferencetrackerattendees.fragments.profile.ProfileFragment;
import com.ixderex.conferencetrackerattendees.session.UserSession;
import com.ixderex.conferencetrackerattendees.utils.ConferenceSettings;
import com.ixderex.conferencetrackerattendees.utils.RateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Date;

public class MainScreenTest extends AppTest {

    private MainActivity activity;

    private MainActivity signInWithoutPrompts() {
        StorageUtils.setBoolean("REQUEST_AVATAR_UPDATE", false);
        return activity = signIn("ana@example.com", "secret1");
    }

    private View header(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private String screenText() {
        return ((TextView) activity.getNavigation().getVisibleFragment().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Plays the drawer's slide: Robolectric draws no frames, so its scroll is computed here.
     */
    private void slide() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            drawer().computeScroll();
        }
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeIsTheRootAndTheHeaderShowsTheUser() {
        signInWithoutPrompts();
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof HomeFragment);
        assertNotNull(find(activity.getWindow().getDecorView(), "Hello, Ana Lopez!"));
        assertEquals("ana@example.com", ((TextView) header(R.id.user_email)).getText().toString());
        assertEquals("3rd (120)", ((TextView) header(R.id.score)).getText().toString());
        header(R.id.score_container).performClick();
        assertEquals("Rank 3 with 120 points", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrawerMenuTheToggleAndBack() {
        signInWithoutPrompts();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        assertEquals(2, navigation.getMenu().size());
        assertEquals("My profile", navigation.getMenu().getItem(1).getTitle().toString());
        for (int i = 0; i < activity.getNavigation().getToolbar().getChildCount(); i++) {
            if (activity.getNavigation().getToolbar().getChildAt(i) instanceof ImageButton) {
                activity.getNavigation().getToolbar().getChildAt(i).performClick();
            }
        }
        slide();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        slide();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        ((MenuItemImpl) navigation.getMenu().getItem(0)).invoke();
        settle();
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof BadgeFragment);
        activity.onBackPressed();
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof HomeFragment);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void openingTheDrawerRefreshesTheProfileAtMostEvery30Minutes() throws Exception {
        signInWithoutPrompts();
        User scoreless = new User(UserSession.getDefault().getLoggedUser().toJSON().put("Score", 0).put("Rank", 0));
        UserSession.getDefault().save(scoreless);
        drawer().openDrawer(Gravity.START, false);
        idleUntil(() -> UserSession.getDefault().getLoggedUser().getScore() == 120);
        assertEquals(View.VISIBLE, header(R.id.score_container).getVisibility());
        UserSession.getDefault().save(scoreless);
        drawer().closeDrawer(Gravity.START, false);
        drawer().openDrawer(Gravity.START, false);
        settle();
        assertEquals(0, UserSession.getDefault().getLoggedUser().getScore());
        StorageUtils.setDate("PROFILE_UPDATE", new Date(System.currentTimeMillis() - 1860000L));
        drawer().closeDrawer(Gravity.START, false);
        drawer().openDrawer(Gravity.START, false);
        idleUntil(() -> UserSession.getDefault().getLoggedUser().getScore() == 120);
        assertEquals(120, UserSession.getDefault().getLoggedUser().getScore());
    }

    @Test
    public void theBannerFollowsTheSettingLoadedAtStart() throws Exception {
        StorageUtils.setBoolean("REQUEST_AVATAR_UPDATE", false);
        LoginActivity login = typeAndSignIn("ana@example.com", "secret1");
        idleUntil(login::isFinishing);
        ConferenceSettings.store(new JSONObject());
        activity = start(shadowOf(login).getNextStartedActivity());
        idleUntil(() -> ((ImageView) header(R.id.banner)).getDrawable() != null);
        assertEquals(View.VISIBLE, header(R.id.banner).getVisibility());
        ConferenceSettings.store(new JSONObject());
        SettingsCallbackCaller.getCaller().call("another token");
        settle();
        assertEquals(View.VISIBLE, header(R.id.banner).getVisibility());
    }

    @Test
    public void theBannerIsReportedRotatesAndOpensItsLinkOrCompany() {
        signInWithoutPrompts();
        drawer().openDrawer(Gravity.START, false);
        idleUntil(() -> server.adViews.containsKey("a1"));
        header(R.id.banner).performClick();
        slide();
        assertEquals(Uri.parse("https://example.com/cloud"), shadowOf(activity).getNextStartedActivity().getData());
        idleUntil(() -> server.adClicks.containsKey("a1"));
        settle();
        header(R.id.banner).performClick();
        idleUntil(() -> activity.getNavigation().getVisibleFragment() instanceof CompanyFragment);
        assertEquals("Dev tools", screenText());
        assertEquals(1, (int) server.adClicks.get("a2"));
    }

    @Test
    public void thePopupAdShowsFiveSecondsAfterStart() {
        signInWithoutPrompts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && server.adViews.containsKey("a3"));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idleUntil(() -> activity.getNavigation().getVisibleFragment() instanceof CompanyFragment);
        assertFalse(popup.isShowing());
        assertEquals(1, (int) server.adClicks.get("a3"));
    }

    @Test
    public void theAvatarPromptUploadsThePickedPhoto() throws Exception {
        activity = signIn("ana@example.com", "secret1");
        ((View) find(activity.getWindow().getDecorView(), "Add your photo").getParent()).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://images/1");
        byte[] photo = new URL("http://localhost:8089/images/popup.png").openStream().readAllBytes();
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(photo));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertNull(activity.waiterForActivityResult);
        idleUntil(() -> ((ImageView) header(R.id.user_avatar)).getDrawable().getIntrinsicWidth() == 64);
        String url = UserSession.getDefault().getLoggedUser().getPhoto();
        assertEquals(photo.length, new URL(url).openStream().readAllBytes().length);
    }

    @Test
    public void theRatePromptShowsEveryEighthRunUntilRatedOrRefused() {
        StorageUtils.setLong("APP_RUNS_COUNT", 6);
        signInWithoutPrompts();
        assertNull(ShadowDialog.getLatestDialog());
        start(new Intent(activity, MainActivity.class));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(RateUtils.shouldAskForAppRating());
        StorageUtils.setBoolean("ASK_APP_RATING", true);
        StorageUtils.setLong("APP_RUNS_COUNT", 15);
        activity = start(new Intent(activity, MainActivity.class));
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(RateUtils.shouldAskForAppRating());
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details"));
    }

    @Test
    public void theHeaderOpensTheBadgeAndTheProfile() {
        signInWithoutPrompts();
        header(R.id.badge).performClick();
        settle();
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof BadgeFragment);
        assertEquals("Badge code: u1", screenText());
        header(R.id.user_avatar).performClick();
        settle();
        assertTrue(activity.getNavigation().getVisibleFragment() instanceof ProfileFragment);
        assertEquals("ana@example.com\nRank 3 with 120 points", screenText());
    }
}
