/*
 * Singleton that broadcasts user changes: call passes the user, an event name and a value
 * unchanged to every registered Callback, in registration order, on the calling thread.
 */
package com.ixderex.conferencetrackerattendees.callbacks;

import com.ixderex.conferencetrackerattendees.callbacks.base.CallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;

public class UserCallbackCaller extends CallbackCaller<UserCallbackCaller.Callback> {

    private static final UserCallbackCaller CALLER = new UserCallbackCaller();

    public static UserCallbackCaller getCaller() {
        return CALLER;
    }

    public void call(User user, String event, Object value) {
        fire(callback -> callback.onUserChanged(user, event, value));
    }

    public interface Callback {
        void onUserChanged(User user, String event, Object value);
    }
}
