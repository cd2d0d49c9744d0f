/*
 * Singleton that passes a settings token to every registered Callback; call notifies them in
 * registration order on the calling thread, with the token unchanged.
 */
package com.ixderex.conferencetrackerattendees.callbacks;

import com.ixderex.conferencetrackerattendees.callbacks.base.CallbackCaller;

public class SettingsCallbackCaller extends CallbackCaller<SettingsCallbackCaller.Callback> {

    private static final SettingsCallbackCaller CALLER = new SettingsCallbackCaller();

    public static SettingsCallbackCaller getCaller() {
        return CALLER;
    }

    public void call(String token) {
        fire(callback -> callback.onSettingsChanged(token));
    }

    public interface Callback {
        void onSettingsChanged(String token);
    }
}
