/*
 * Base for the app tests: each test runs against a local API server started fresh from a JSON data
 * file. Helpers sign in through LoginActivity, start MainActivity under Robolectric, and pump the
 * main looper while requests answer on background threads. start keeps at most one MainActivity
 * alive by destroying the previous one, and stopServer tears that activity down before the server
 * goes away. Subclasses read the current screen through activity, drawerMenu and top.
 */
package com.ixderex.conferencetrackerattendees;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.ixderex.commons.services.base.*;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.activities.*;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stub.ApiServer;

/**
 * Starts the API stand-in on the port of the app's server_url around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected ActivityController<MainActivity> main;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8089, "stubs/server/data.json");
    }

    @After
    public void stopServer() {
        if (main != null) {
            // Ends the screen the test left open before the server stops.
            main.pause().stop().destroy();
        }
        server.stop();
    }

    protected LoginActivity typeAndSignIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    /**
     * Signs in through LoginActivity (for a user of one conference) and starts what it opens.
     */
    protected MainActivity signIn(String email, String password) {
        LoginActivity login = typeAndSignIn(email, password);
        idleUntil(login::isFinishing);
        // Robolectric records started activities without launching them, so the intent
        // LoginActivity sent is started here.
        return start(shadowOf(login).getNextStartedActivity());
    }

    protected void signInWithoutAvatarPrompt() {
        StorageUtils.setBoolean("REQUEST_AVATAR_UPDATE", false);
        signIn("ana@example.com", "secret1");
    }

    protected MainActivity start(Intent intent) {
        if (main != null) {
            main.pause().stop().destroy();
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return activity = main.get();
    }

    protected Menu drawerMenu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    protected MainActivity.FragmentBase top() {
        return activity.getNavigation().getVisibleFragment();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds of about 10 ms, roughly five seconds; on timeout it returns quietly and
        // the caller's assertions report the failure.
        idle(500, condition);
    }

    public static void settle() {
        // The condition never holds, so this always runs all 50 rounds, about half a second.
        idle(50, () -> false);
    }

    private static void idle(int rounds, BooleanSupplier condition) {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // The condition is checked before each round, and the sleep gives background threads
            // time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a request through Requester: the answer, or the failure's text as a String.
     */
    public static <T extends Response> Object run(GetRequest<T> request) {
        // An array, because the anonymous listener can only capture effectively final variables; a
        // null response leaves it null, so the wait times out and null is returned.
        Object[] outcome = new Object[1];
        new Requester<>(request, new Requester.SimpleRequesterListener<T>() {
            @Override
            public void onRequestFinish(T response) {
                outcome[0] = response;
            }

            @Override
            public void onRequestFailed(String error) {
                outcome[0] = error;
            }
        }).execute();
        idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }
}
