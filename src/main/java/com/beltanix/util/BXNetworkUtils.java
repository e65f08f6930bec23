/*
 * Reports connectivity by asking ConnectivityManager whether a Wi-Fi or mobile network is in the
 * CONNECTED state.
 */
package com.beltanix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BXNetworkUtils {

    /**
     * Wi-Fi is checked before mobile. Other network types count as offline. Any exception,
     * including one from a null context, is printed and yields false.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

            network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            return false;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
