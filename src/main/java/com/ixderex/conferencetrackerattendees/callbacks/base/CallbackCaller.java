package com.ixderex.conferencetrackerattendees.callbacks.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CallbackCaller<C> {

    protected final List<C> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(C callback) {
        callbacks.add(callback);
    }

    public void removeCallback(C callback) {
        callbacks.remove(callback);
    }
}
