package com.ixderex.conferencetrackerattendees.callbacks;

import com.ixderex.conferencetrackerattendees.callbacks.base.CallbackCaller;

/**
 * Fired when the logged user's score or rank changes.
 */
public class RankCallbackCaller extends CallbackCaller<RankCallbackCaller.Callback> {

    private static final RankCallbackCaller CALLER = new RankCallbackCaller();

    public static RankCallbackCaller getCaller() {
        return CALLER;
    }

    public void call() {
        for (Callback callback : callbacks) {
            callback.onRankChanged();
        }
    }

    public interface Callback {
        void onRankChanged();
    }
}
