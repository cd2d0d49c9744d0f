/*
 * Shows popup ads over MainActivity. schedule asks the server for the next popup ad and, if one
 * comes back while the activity is alive, show puts its image in a dialog. Showing reports a view;
 * tapping reports a click, then opens the ad's link or, lacking one, the advertiser's company
 * screen. The report requests run without listeners, so their outcome is ignored.
 */
package com.ixderex.conferencetrackerattendees.ads;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.AttendeesApplication;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fetchers.CompanyFetcher;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdClick;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdGetNext;
import com.ixderex.conferencetrackerattendees.services.actions.mobilead.MobileAdViewed;
import com.ixderex.conferencetrackerattendees.services.entities.Ad;
import com.ixderex.conferencetrackerattendees.utils.GlideApp;

public class AdPopupManager {

    public static final AdPopupManager INSTANCE = new AdPopupManager();

    public void schedule() {
        MainActivity activity = AttendeesApplication.getInstance().getActivity();
        // With no registered activity, or one that is finishing, no request is made at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new Requester<>(new MobileAdGetNext(Ad.Type.Popup), new Requester.SimpleRequesterListener<MobileAdGetNext.MobileAdGetNextResponse>() {
            @Override
            public void onRequestFinish(MobileAdGetNext.MobileAdGetNextResponse response) {
                // The activity may have been destroyed while the request ran, so this is checked
                // again when the answer arrives.
                if (response.getAd() != null && !activity.isDestroyed()) {
                    show(activity, response.getAd());
                }
            }
        }).execute();
    }

    private void show(MainActivity activity, Ad ad) {
        ImageView image = new ImageView(activity);
        if (ad.getBackgroundColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            image.setBackgroundColor(Color.parseColor(ad.getBackgroundColor()));
        }
        GlideApp.with(activity).load(ad.getMedia().getSource()).into(image);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(image);
        image.setOnClickListener(v -> {
            dialog.dismiss();
            new Requester<>(new MobileAdClick(ad.getId())).execute();
            if (ad.getLink() != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
            } else {
                new CompanyFetcher(activity.getNavigation()).fetch(ad.getCompany().getId());
            }
        });
        dialog.show();
        new Requester<>(new MobileAdViewed(ad.getId())).execute();
    }
}
