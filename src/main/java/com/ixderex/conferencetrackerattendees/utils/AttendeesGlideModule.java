/*
 * Lets Glide's annotation processor generate GlideApp, the entry point AvatarImageView loads
 * photos through.
 */
package com.ixderex.conferencetrackerattendees.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class AttendeesGlideModule extends AppGlideModule {
}
