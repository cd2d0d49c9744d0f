package com.ixderex.conferencetrackerattendees.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's processor writes GlideApp beside this module.
 */
@GlideModule
public final class AttendeesGlideModule extends AppGlideModule {
}
