/*
 * Reports that an ad was viewed, reusing the click request's id and token headers under a
 * different method name.
 */
package com.ixderex.conferencetrackerattendees.services.actions.mobilead;

public class MobileAdViewed extends MobileAdClick {

    public MobileAdViewed(String id) {
        super(id);
    }

    @Override
    protected String getMethod() {
        return "mobilead.viewed";
    }
}
