/*
 * Keeps the logged user as a JSON string in storage under one key and rebuilds a User from it on
 * every read. Code that changes a user must call save for the change to last. setLoggedUser also
 * notifies account listeners, while save alone does not.
 */
package com.ixderex.conferencetrackerattendees.session;

import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.callbacks.AccountCallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.base.AccountProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession implements AccountProvider {

    /**
     * Storage key under which the logged user's JSON is kept.
     */
    private static final String LOGGED_USER = "LOGGED_USER";
    /**
     * Single shared instance, reached through getDefault.
     */
    private static final UserSession DEFAULT = new UserSession();

    public static UserSession getDefault() {
        return DEFAULT;
    }

    /**
     * Each call parses the stored JSON again, so every call returns a new User object.
     */
    public User getLoggedUser() {
        String json = StorageUtils.getString(LOGGED_USER);
        try {
            return json == null ? null : new User(new JSONObject(json));
        } catch (JSONException e) {
            // JSON that cannot be parsed is treated as no logged user.
            return null;
        }
    }

    /**
     * Reads and parses storage again, so it can become false if the stored JSON stops parsing.
     */
    public boolean isLogged() {
        return getLoggedUser() != null;
    }

    /**
     * Used when the account itself changes, so account listeners are notified after the user is
     * saved.
     */
    public void setLoggedUser(User user) {
        save(user);
        AccountCallbackCaller.getCaller().call();
    }

    public void save(User user) {
        try {
            StorageUtils.setString(LOGGED_USER, user.toJSON().toString());
        } catch (JSONException e) {
            // A user that cannot be turned into JSON is reported as IllegalArgumentException, and
            // the stored user stays as it was.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public User getAccount() {
        return getLoggedUser();
    }
}
