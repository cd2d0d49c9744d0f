package com.ixderex.conferencetrackerattendees.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.conferencetrackerattendees.AppTest;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.account.CheckReadyToLogin;
import com.ixderex.conferencetrackerattendees.services.actions.account.Login;
import com.ixderex.conferencetrackerattendees.services.actions.account.PushDeregister;
import com.ixderex.conferencetrackerattendees.services.actions.account.PushRegister;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.WorkshopBookmark;
import com.ixderex.conferencetrackerattendees.services.actions.workshop.WorkshopList;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RequestsTest extends AppTest {

    private static List<String> names(Object response) {
        List<String> names = new ArrayList<>();
        for (Workshop workshop : ((WorkshopList.WorkshopListResponse) response).getItems()) {
            names.add(workshop.getName());
        }
        return names;
    }

    private String logIn(String email, String password) throws Exception {
        Login login = new Login("winterdev", email, password);
        run(login);
        UserSession.getDefault().setLoggedUser(new User("u1", "Ana Lopez", email, null, login.getToken()));
        return login.getToken();
    }

    @Test
    public void checkReadyToLoginLooksUpTheUser() {
        CheckReadyToLogin.CheckReadyToLoginResponse bob = (CheckReadyToLogin.CheckReadyToLoginResponse) run(new CheckReadyToLogin("bob@example.com"));
        assertEquals("u2", bob.id);
        assertEquals("Bob Stone", bob.fullName);
        assertEquals("http://localhost:8089/images/bob.png", bob.photo);
        assertEquals("winterdev", bob.conferences.get(0).getDomain());
        assertEquals("mobilesummit", bob.conferences.get(1).getDomain());
        assertNull(((CheckReadyToLogin.CheckReadyToLoginResponse) run(new CheckReadyToLogin("ana@example.com"))).photo);
        assertEquals("Unknown user", run(new CheckReadyToLogin("nobody@example.com")));
    }

    @Test
    public void loginGivesATokenAndRefusesAWrongPassword() {
        Login login = new Login("winterdev", "ana@example.com", "secret1");
        assertTrue(run(login) instanceof Login.LoginResponse);
        assertFalse(login.getToken().isEmpty());
        assertEquals("Wrong password", run(new Login("winterdev", "ana@example.com", "nope")));
    }

    @Test
    public void pushTokensAreRegisteredAndDropped() throws Exception {
        run(new PushRegister("device-1", "plain-token"));
        assertEquals("plain-token", server.pushTokens.get("device-1"));
        String token = logIn("ana@example.com", "secret1");
        run(new PushRegister("device-2", UserSession.getDefault()));
        assertEquals(token, server.pushTokens.get("device-2"));
        run(new PushDeregister("device-2", null));
        assertFalse(server.pushTokens.containsKey("device-2"));
    }

    @Test
    public void workshopsAreFilteredPagedAndBookmarked() throws Exception {
        logIn("ana@example.com", "secret1");
        WorkshopList all = new WorkshopList();
        assertEquals(List.of("Opening Keynote", "Kotlin Coroutines", "Offline-First Apps", "Cloud Cost Clinic", "Testing Android UIs"), names(run(all)));
        assertTrue(((WorkshopList.WorkshopListResponse) run(all)).hasMore());
        all.nextPage();
        assertEquals(List.of("Serverless Workshop"), names(run(all)));
        assertEquals(List.of("Cloud Cost Clinic"), names(run(new WorkshopList("cost"))));
        run(new WorkshopBookmark("w3", true));
        WorkshopList bookmarked = new WorkshopList();
        bookmarked.setOnlyBookmarked(true);
        assertEquals(List.of("Offline-First Apps"), names(run(bookmarked)));
    }

    @Test
    public void anAnswerWithoutARequiredFieldFails() {
        Object outcome = run(new GetRequest<Login.LoginResponse>(Login.LoginResponse.class) {
            @Override
            protected String getMethod() {
                return "push.register";
            }
        });
        assertTrue(outcome instanceof String);
    }

    @Test
    public void aCachingRequestAnswersFromTheCacheWhenTheServerIsGone() throws Exception {
        logIn("ana@example.com", "secret1");
        assertEquals(List.of("Cloud Cost Clinic"), names(run(new WorkshopList("cost"))));
        server.stop();
        assertEquals(List.of("Cloud Cost Clinic"), names(run(new WorkshopList("cost"))));
        assertTrue(run(new WorkshopList("keynote")) instanceof String);
    }
}
