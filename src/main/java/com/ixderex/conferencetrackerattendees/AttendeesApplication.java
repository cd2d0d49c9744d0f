package com.ixderex.conferencetrackerattendees;

import android.app.Application;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.utils.StorageUtils;

public class AttendeesApplication extends Application {

    private static AttendeesApplication instance;

    public static AttendeesApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StorageUtils.init(this);
        GetRequest.setServerUrl(getString(R.string.server_url));
    }
}
