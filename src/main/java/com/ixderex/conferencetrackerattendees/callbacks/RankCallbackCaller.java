/*
 * Singleton that tells every registered Callback the rank changed; call notifies them in
 * registration order on the calling thread.
 */
package com.ixderex.conferencetrackerattendees.callbacks;

import com.ixderex.conferencetrackerattendees.callbacks.base.CallbackCaller;

public class RankCallbackCaller extends CallbackCaller<RankCallbackCaller.Callback> {

    private static final RankCallbackCaller CALLER = new RankCallbackCaller();

    public static RankCallbackCaller getCaller() {
        return CALLER;
    }

    public void call() {
        fire(callback -> callback.onRankChanged());
    }

    public interface Callback {
        void onRankChanged();
    }
}
