/*
 * Uploads a new profile photo and records the returned photo URL on the stored user. The
 * constructor takes the raw bytes, getBody sends them, and the response reads "PhotoUrl", saves it
 * on the session user and notifies user listeners with a "photo" event and the URL.
 */
package com.ixderex.conferencetrackerattendees.services.actions.account;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.callbacks.UserCallbackCaller;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;
import com.ixderex.conferencetrackerattendees.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfilePhoto extends UserGetRequest<MyProfilePhoto.MyProfilePhotoResponse> {

    /**
     * Sent unchanged as the request body, using the array reference passed to the constructor.
     */
    private final byte[] photo;

    public MyProfilePhoto(byte[] photo) {
        super(MyProfilePhotoResponse.class);
        this.photo = photo;
    }

    @Override
    protected byte[] getBody() {
        return photo;
    }

    @Override
    protected String getMethod() {
        return "myprofile.photo";
    }

    public static class MyProfilePhotoResponse extends Response {

        public MyProfilePhotoResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // getString throws JSONException when "PhotoUrl" is missing, so in that case the
            // stored user is not changed.
            String url = response.getString("PhotoUrl");
            // getLoggedUser builds a fresh User from storage, so the change only lasts because of
            // the save that follows.
            User user = UserSession.getDefault().getLoggedUser();
            user.setPhoto(url);
            UserSession.getDefault().save(user);
            // Listeners get the URL as the value alongside the updated user.
            UserCallbackCaller.getCaller().call(user, "photo", url);
        }
    }
}
