/*
 * Maps the share target named in a broadcast's extras to an analytics channel code and reports it,
 * with a fallback code when no known target is found.
 */
package com.beltanix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltanix.analytics.BXAnalytics;

public class BXShareInvitePublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean shared = false;
        // a component was selected
        for (String key: intent.getExtras().keySet()) {
            // Concatenating with "" turns a null extra into the text "null" instead of throwing.
            String selectedComponent = intent.getExtras().get(key) + "";
            if ( selectedComponent.contains("android.email")) { //To email
                BXAnalytics.trackShareInviteLink(1);
                shared = true;
                break;
            } else if (selectedComponent.contains("mms")) {
                BXAnalytics.trackShareInviteLink(4);
                shared = true;
                break;
            } else if (selectedComponent.contains("twitter")) {
                BXAnalytics.trackShareInviteLink(3);
                shared = true;
                break;
            } else if (selectedComponent.contains("facebook")) {
                BXAnalytics.trackShareInviteLink(2);
                shared = true;
                break;
            } else if (selectedComponent.contains("android.gm")) { //Gmail
                BXAnalytics.trackShareInviteLink(1);
                shared = true;
                break;
            }
        }
        if (!shared) {
            BXAnalytics.trackShareInviteLink(-1);
        }
    }
}
