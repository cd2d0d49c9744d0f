/*
 * Asks the user to rate the app in the store. Rate now stops future asking and opens the store
 * page for this package; later only closes the dialog; never stops asking without opening
 * anything.
 */
package com.ixderex.conferencetrackerattendees.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.utils.RateUtils;

public class RateDialog {

    private final Activity activity;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    RateUtils.stopAsking();
                    // The market scheme with the package name addresses this app's store listing.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, (dialog, which) -> RateUtils.stopAsking())
                .show();
    }
}
