/*
 * Dismisses a dialog only if it is non-null and currently showing.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.app.Dialog;

public class superDialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
