/*
 * Image view that shows a user's photo cropped to a circle, loading it with Glide through the
 * generated GlideApp.
 */
package com.ixderex.conferencetrackerattendees.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.data.entities.User;
import com.ixderex.conferencetrackerattendees.utils.GlideApp;

public class AvatarImageView extends AppCompatImageView {

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(User user) {
        // Binding the request to this view replaces any earlier load into it; the placeholder
        // shows until the photo arrives.
        GlideApp.with(this).load(user.getPhoto()).placeholder(R.drawable.avatar_placeholder).circleCrop().into(this);
    }
}
