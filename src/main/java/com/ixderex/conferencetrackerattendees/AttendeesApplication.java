/*
 * Application object that prepares shared state before any screen: storage, the request server
 * address and, from Android 8, the surveys notification channel. It also holds the current
 * MainActivity and one pending MainTask. MainTaskIntent receives a task in an intent, parks it
 * here and brings MainActivity forward. start clears the slot before running, so a parked task
 * runs once.
 */
package com.ixderex.conferencetrackerattendees;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.utils.StorageUtils;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;

import java.io.Serializable;

public class AttendeesApplication extends Application {

    /**
     * Set in onCreate, so getInstance is null only before the application has started.
     */
    private static AttendeesApplication instance;

    private MainActivity activity;
    private MainTask mainTask;

    public static AttendeesApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before any request, since GetRequest's cache reads and writes through
        // StorageUtils.
        StorageUtils.init(this);
        GetRequest.setServerUrl(getString(R.string.server_url));
        // Notification channels exist only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel surveys = new NotificationChannel("surveys", getString(R.string.surveys), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(surveys);
        }
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public MainTask getMainTask() {
        return mainTask;
    }

    public void setMainTask(MainTask mainTask) {
        this.mainTask = mainTask;
    }

    public static abstract class MainTask {

        public void start(Context context) {
            getInstance().setMainTask(null);
            execute(context);
        }

        public abstract void execute(Context context);
    }

    public static class MainTaskIntent extends Service {

        private static final String TASK = "TASK";

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            getInstance().setMainTask((MainTask) intent.getSerializableExtra(TASK));
            // NEW_TASK is required to start an activity from a service; CLEAR_TOP reuses an
            // existing MainActivity and closes any screens above it.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Stops only for this start id and, being not sticky, is not restarted after being
            // killed.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        public static class Builder {

            private final Intent intent;

            public Builder(Context context) {
                intent = new Intent(context, MainTaskIntent.class);
            }

            public Builder setTask(MainTask task) {
                // The task has to implement Serializable, or this cast throws ClassCastException.
                intent.putExtra(TASK, (Serializable) task);
                return this;
            }

            public Intent build() {
                return intent;
            }
        }
    }
}
