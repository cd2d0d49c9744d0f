/*
 * Lets the user pick an image and uploads it as the profile photo. start registers this object as
 * the activity's result waiter and opens the system content picker. MainActivity then hands the
 * result to onActivityResult, which unregisters the waiter, reads the picked content into bytes
 * and sends them through a MyProfilePhoto request.
 */
package com.ixderex.conferencetrackerattendees.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixderex.commons.services.base.GetRequest;
import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.services.actions.account.MyProfilePhoto;

import java.io.IOException;
import java.io.InputStream;

public class AvatarSetter implements MainActivity.OnActivityResult {

    private static final int PICK_IMAGE = 1;

    private MainActivity activity;

    public void start(MainActivity activity) {
        this.activity = activity;
        activity.setWaiterForActivityResult(this);
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before any check, so a cancelled or unrelated result still unregisters this
        // object.
        activity.setWaiterForActivityResult(null);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // MyProfilePhoto stores the new photo in the session and tells UserCallbackCaller.
            new Requester<>(new MyProfilePhoto(GetRequest.readAll(in))).execute();
        } catch (IOException e) {
            // The image cannot be read: nothing is uploaded.
        }
    }
}
