/*
 * Listener list for one event type; copy-on-write lets callbacks add or remove listeners while
 * fire iterates over a snapshot.
 */
package com.ixderex.conferencetrackerattendees.callbacks.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class CallbackCaller<C> {

    private final List<C> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(C callback) {
        callbacks.add(callback);
    }

    public void removeCallback(C callback) {
        callbacks.remove(callback);
    }

    protected void fire(Consumer<C> call) {
        callbacks.forEach(call);
    }
}
