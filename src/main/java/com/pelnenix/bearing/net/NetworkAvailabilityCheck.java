/*
 * Asks the system connectivity service, through the application context that ApplicationDelegate
 * provides, whether the active network is connected.
 */
package com.pelnenix.bearing.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnenix.bearing.client.ApplicationDelegate;

public class NetworkAvailabilityCheck {

    /** True when the active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                ApplicationDelegate.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both end in false rather than an exception.
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
