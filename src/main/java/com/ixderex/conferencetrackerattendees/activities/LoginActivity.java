/*
 * Signs an attendee in by email. A check returns the user and their conferences, and the user
 * picks one when there are several. A login against that conference's domain then stores the
 * session, and two follow-up requests, profile then settings, run before MainActivity opens. A
 * session that is already logged in skips straight to MainActivity. Each step starts only after
 * the previous one succeeds; any failure shows a toast and ends the chain.
 */
package com.ixderex.conferencetrackerattendees.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Requester;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.data.entities.Conference;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.account.CheckReadyToLogin;
import com.ixderex.conferencetrackerattendees.services.actions.account.Login;
import com.ixderex.conferencetrackerattendees.services.actions.account.MyProfile;
import com.ixderex.conferencetrackerattendees.services.actions.conference.ConferenceGetSettings;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import java.util.function.Consumer;

public class LoginActivity extends AppCompatActivity {

    /**
     * Trimmed email from the last sign-in tap, reused by login and in the stored User.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so the login layout is never shown.
        if (UserSession.getDefault().isLogged()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.sign_in).setOnClickListener(v -> {
            email = ((EditText) findViewById(R.id.email)).getText().toString().trim();
            run(new CheckReadyToLogin(email), this::chooseConference);
        });
    }

    private void chooseConference(CheckReadyToLogin.CheckReadyToLoginResponse user) {
        // One conference logs in at once; otherwise a dialog lists the names in the same order, so
        // which indexes conferences directly.
        if (user.conferences.size() == 1) {
            login(user, user.conferences.get(0));
            return;
        }
        String[] names = new String[user.conferences.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = user.conferences.get(i).name;
        }
        new AlertDialog.Builder(this).setTitle(R.string.choose_conference)
                .setItems(names, (dialog, which) -> login(user, user.conferences.get(which))).show();
    }

    private void login(CheckReadyToLogin.CheckReadyToLoginResponse user, Conference conference) {
        // Read when login runs, after any conference choice; unlike the email, it is not trimmed.
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        Login login = new Login(conference.domain, email, password);
        run(login, response -> {
            // The token comes from the Login request object, not from the response; score and rank
            // start at 0.
            UserSession.getDefault().setLoggedUser(new User(user.id, user.fullName, email, user.photo, login.getToken()));
            // The session is already stored, so if either follow-up fails, the toast shows and
            // this screen stays.
            run(new MyProfile(), profile -> run(new ConferenceGetSettings(), settings -> openMain()));
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Requester delivers both callbacks on the main thread, so next may touch views.
     */
    private <T extends Response> void run(GetRequest<T> request, Consumer<T> next) {
        new Requester<>(request, new Requester.SimpleRequesterListener<T>() {
            @Override
            public void onRequestFinish(T response) {
                next.accept(response);
            }

            @Override
            public void onRequestFailed(String error) {
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }).execute();
    }
}
