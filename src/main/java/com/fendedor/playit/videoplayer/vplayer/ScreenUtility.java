/*
 * Reads the default display's metrics on each call and returns its height or width in pixels as a
 * float, chosen by a type string.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Returns the device width and height in pixels; any other type yields 0.
 */

public class ScreenUtility {
    public final static String DPI = "dpi";
    public final static String PIXEL = "pixel";

    public static float getDeviceHeight(Context ctx, String type) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) ctx.
                getSystemService(Context.WINDOW_SERVICE);
        // Metrics are fetched anew on each call, so no value is kept between calls.
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        // A null type throws NullPointerException here, since a switch on a null String does; DPI
        // breaks out to the final return and yields 0.
        switch (type) {
            case DPI:
                // dpi is not computed
                break;
            case PIXEL:
                return metrics.heightPixels;

        }
        return 0;
    }

    public static float getDeviceWidth(Context ctx, String type) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) ctx.
                getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        switch (type) {
            case DPI:
                // dpi is not computed
                break;
            case PIXEL:
                return metrics.widthPixels;


        }
        return 0;
    }

}
