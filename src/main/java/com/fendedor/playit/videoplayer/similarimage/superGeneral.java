/*
 * Writes debug messages to logcat under the SimilarPhotos tag.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.util.Log;

public class superGeneral {
    public static void logmsg(String msg) {
        Log.d("SimilarPhotos", msg);
    }
}
