/*
 * Reports whether the active network is connected and turns that into a message for the user. A
 * missing ConnectivityManager and the lack of an active network both count as offline, and
 * getConnectivityStatusString then returns the not-connected text.
 */
package com.drabeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabeno.R;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The message to show for the current connectivity, or null when connected.
     */
    public static String getConnectivityStatusString(Context context) {
        return isNetworkAvailable(context) ? null : context.getString(R.string.not_connected_to_internet);
    }
}
