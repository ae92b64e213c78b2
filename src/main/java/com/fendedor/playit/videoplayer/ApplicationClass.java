/*
 * Application subclass that initialises DroidNet with itself once per process and holds a static
 * flag that starts true.
 */
package com.fendedor.playit.videoplayer;

import android.app.Application;

import com.droidnet.DroidNet;

public class ApplicationClass extends Application {

    public static boolean firstProcessMoment = true;

    @Override
    public void onCreate() {
        super.onCreate();
        DroidNet.init(this);
    }
}
