/*
 * Keeps at most one indeterminate progress dialog with no title or message; loading dismisses any
 * earlier one first, and hide does nothing when none is showing.
 */
package com.ixderex.commons.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressUtils {

    private static ProgressDialog dialog;

    public static void loading(Activity activity) {
        hide();
        dialog = ProgressDialog.show(activity, null, null, true);
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
