// Stands in for the DroidNet library's DroidListener (not served here).
package com.droidnet;

public interface DroidListener {

    void onInternetConnectivityChanged(boolean isConnected);
}
