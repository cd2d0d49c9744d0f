package com.ixderex.conferencetrackerattendees;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Requester;
import com.ixderex.commons.services.base.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.ApiServer;

/**
 * Starts the API stand-in on the port of the app's server_url around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8089, "stubs/server/data.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a request through Requester: the answer, or the failure's text as a String.
     */
    public static <T extends Response> Object run(GetRequest<T> request) {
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
