/*
 * Runs the attendee request actions end to end against the test server from AppTest. run gives
 * back either the parsed response or, on failure, the error text as a String, and the tests assert
 * on both. logIn must come first wherever a request needs a session, because it stores the logged
 * user, token included, in the default UserSession that later requests read. The server's public
 * pushTokens map lets a test check a side effect directly instead of through another request.
 */
package com.ixderex.conferencetrackerattendees.services;

import static org.junit.Assert.*;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.account.*;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.*;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RequestsTest extends AppTest {

    /**
     * Casts to a workshop list page and keeps the ids in page order. If run gave back an error
     * string, this throws ClassCastException rather than failing an assertion.
     */
    private static List<String> ids(Object response) {
        List<String> ids = new ArrayList<>();
        for (Workshop workshop : ((WorkshopList.WorkshopListResponse) response).getItems()) {
            ids.add(workshop.id);
        }
        return ids;
    }

    /**
     * Logs in to the winterdev conference and puts a user carrying the new token into the default
     * session. The token is returned so a test can compare it with what the server recorded.
     */
    private static String logIn() throws Exception {
        Login login = new Login("winterdev", "ana@example.com", "secret1");
        run(login);
        UserSession.getDefault().setLoggedUser(new User("u1", "Ana Lopez", "ana@example.com", null, login.getToken()));
        return login.getToken();
    }

    @Test
    public void checkReadyToLoginLooksUpTheUser() {
        CheckReadyToLogin.CheckReadyToLoginResponse bob = (CheckReadyToLogin.CheckReadyToLoginResponse) run(new CheckReadyToLogin("bob@example.com"));
        assertEquals("u2 Bob Stone http://localhost:8089/images/bob.png", bob.id + " " + bob.fullName + " " + bob.photo);
        assertEquals("mobilesummit", bob.conferences.get(1).domain);
        // An unknown email makes run give back the server's error text instead of a response
        // object.
        assertEquals("Unknown user", run(new CheckReadyToLogin("nobody@example.com")));
    }

    @Test
    public void loginGivesATokenAndRefusesAWrongPassword() throws Exception {
        assertFalse(logIn().isEmpty());
        assertEquals("Wrong password", run(new Login("winterdev", "ana@example.com", "nope")));
    }

    @Test
    public void pushTokensAreRegisteredAndDropped() throws Exception {
        // A plain string token is stored as given. The UserSession form below sends the logged
        // user's token, so logIn has to run before it.
        run(new PushRegister("device-1", "plain-token"));
        assertEquals("plain-token", server.pushTokens.get("device-1"));
        String token = logIn();
        run(new PushRegister("device-2", UserSession.getDefault()));
        assertEquals(token, server.pushTokens.get("device-2"));
        // A null second argument still removes device-2's entry.
        run(new PushDeregister("device-2", null));
        assertFalse(server.pushTokens.containsKey("device-2"));
    }

    @Test
    public void workshopsAreFilteredPagedAndBookmarked() throws Exception {
        logIn();
        WorkshopList all = new WorkshopList();
        // With the default page size, the six workshops split into w1 to w5 on the first page and
        // w6 on the second. nextPage moves this same request object on to page two.
        assertEquals(List.of("w1", "w2", "w3", "w4", "w5"), ids(run(all)));
        all.nextPage();
        assertEquals(List.of("w6"), ids(run(all)));
        assertEquals(List.of("w4"), ids(run(new WorkshopList("cost"))));
        run(new WorkshopBookmark("w3", true));
        all.setOnlyBookmarked(true);
        // restart puts the request back on its first page. Without it, the bookmarked-only run
        // would ask for page two of a one-item result, which is empty.
        all.restart();
        assertEquals(List.of("w3"), ids(run(all)));
    }

    @Test
    public void anAnswerWithoutARequiredFieldFails() {
        // Points an anonymous GetRequest for a LoginResponse at push.register. The test expects
        // run to give back an error string, not a parsed response.
        assertTrue(run(new GetRequest<Login.LoginResponse>(Login.LoginResponse.class) {
            @Override
            protected String getMethod() {
                return "push.register";
            }
        }) instanceof String);
    }

    @Test
    public void aCachingRequestAnswersFromTheCacheWhenTheServerIsGone() throws Exception {
        logIn();
        assertEquals(List.of("w4"), ids(run(new WorkshopList("cost"))));
        // Once the server is stopped, the cost query fetched above is answered from the cache. The
        // keynote query was never fetched, so it has nothing cached and fails with an error
        // string.
        server.stop();
        assertEquals(List.of("w4"), ids(run(new WorkshopList("cost"))));
        assertTrue(run(new WorkshopList("keynote")) instanceof String);
    }
}
