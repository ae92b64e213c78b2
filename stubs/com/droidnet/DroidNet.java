// Stands in for the DroidNet library (not served here): reads the connectivity state from ConnectivityManager and
// tells its listeners, when they register (posted to the main thread, as the library answers after its first check)
// and when a CONNECTIVITY_ACTION broadcast changes it.
package com.droidnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class DroidNet {

    private static DroidNet dInstance;
    private final ConnectivityManager dManager;
    private final ArrayList<DroidListener> dListeners = new ArrayList<>();
    private boolean dConnected;

    private DroidNet(Context context) {
        dManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        dConnected = isConnected();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isConnected() != dConnected) {
                    dConnected = !dConnected;
                    for (DroidListener listener : dListeners)
                        listener.onInternetConnectivityChanged(dConnected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static DroidNet init(Context context) {
        if (dInstance == null)
            dInstance = new DroidNet(context.getApplicationContext());
        return dInstance;
    }

    public static DroidNet getInstance() {
        return dInstance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        dListeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dListeners.contains(listener))
                listener.onInternetConnectivityChanged(dConnected);
        });
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        dListeners.remove(listener);
    }

    /**
     * Only asks whether a network is connected, unlike the library, which also checks that the
     * internet can be reached.
     */
    private boolean isConnected() {
        NetworkInfo info = dManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
