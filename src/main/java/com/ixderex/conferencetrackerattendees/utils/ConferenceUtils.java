/*
 * Starts an asynchronous fetch of the conference settings; update returns before the answer
 * arrives.
 */
package com.ixderex.conferencetrackerattendees.utils;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.services.actions.conference.ConferenceGetSettings;

public class ConferenceUtils {

    public static void update() {
        new Requester<>(new ConferenceGetSettings()).execute();
    }
}
