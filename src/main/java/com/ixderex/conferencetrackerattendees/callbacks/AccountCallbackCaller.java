/*
 * Singleton that tells every registered Callback the account changed; call notifies them in
 * registration order on the calling thread.
 */
package com.ixderex.conferencetrackerattendees.callbacks;

import com.ixderex.conferencetrackerattendees.callbacks.base.CallbackCaller;

public class AccountCallbackCaller extends CallbackCaller<AccountCallbackCaller.Callback> {

    private static final AccountCallbackCaller CALLER = new AccountCallbackCaller();

    public static AccountCallbackCaller getCaller() {
        return CALLER;
    }

    public void call() {
        fire(callback -> callback.onAccountChanged());
    }

    public interface Callback {
        void onAccountChanged();
    }
}
