package com.ixderex.conferencetrackerattendees.services.actions.mobilead;

/**
 * Reports that an ad was seen; the same request as a click, by another method.
 */
public class MobileAdViewed extends MobileAdClick {

    public MobileAdViewed(String id) {
        super(id);
    }

    @Override
    protected String getMethod() {
        return "mobilead.viewed";
    }
}
