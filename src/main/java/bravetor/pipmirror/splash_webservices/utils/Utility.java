/*
 * Answers whether the device has a usable network: isConnected reads the active network from
 * ConnectivityManager.
 */
package bravetor.pipmirror.splash_webservices.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utility {

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as not connected.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
