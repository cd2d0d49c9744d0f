/*
 * Runs a GetRequest off the main thread and reports to an optional listener. onRequestStart runs
 * synchronously on the calling thread, then onRequestFinish or onRequestFailed is posted to the
 * main looper. Without a listener, the answer and any error are dropped.
 */
package com.ixderex.commons.services.base;

import android.os.Handler;
import android.os.Looper;

public class Requester<T extends Response> {

    private final GetRequest<T> request;
    private final RequestListener<T> listener;

    public Requester(GetRequest<T> request) {
        this(request, null);
    }

    public Requester(GetRequest<T> request, RequestListener<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    public void execute() {
        if (listener != null) {
            listener.onRequestStart();
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T response = request.send();
                if (listener != null) {
                    main.post(() -> listener.onRequestFinish(response));
                }
            } catch (Exception e) {
                // Falls back to toString when the exception has no message, so the listener never
                // gets null.
                String error = e.getMessage() != null ? e.getMessage() : e.toString();
                if (listener != null) {
                    main.post(() -> listener.onRequestFailed(error));
                }
            }
        }).start();
    }

    public interface RequestListener<T> {
        void onRequestStart();

        void onRequestFinish(T response);

        void onRequestFailed(String error);
    }

    /**
     * Makes start and failure no-ops so subclasses only implement onRequestFinish.
     */
    public static abstract class SimpleRequesterListener<T> implements RequestListener<T> {
        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestFailed(String error) {
        }
    }
}
