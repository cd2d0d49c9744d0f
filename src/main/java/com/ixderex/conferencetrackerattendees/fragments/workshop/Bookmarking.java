/*
 * Declares a getter and setter pair for a flag that limits a screen to bookmarked sessions.
 */
package com.ixderex.conferencetrackerattendees.fragments.workshop;

/**
 * A screen that can be limited to bookmarked sessions.
 */
public interface Bookmarking {

    boolean getBookmark();

    void setBookmark(boolean bookmark);
}
