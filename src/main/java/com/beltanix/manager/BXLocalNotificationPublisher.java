/*
 * Posts a Notification delivered inside a broadcast Intent. The sender stores it under
 * NOTIFICATION and its id under NOTIFICATION_ID. A missing id becomes 0, a notification with an id
 * already in use replaces the one shown, and an intent without a Notification is ignored.
 */
package com.beltanix.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BXLocalNotificationPublisher extends BroadcastReceiver {
    public static int ABANDON_CART_ID = 1;
    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        if (notification != null)
            notificationManager.notify(id, notification);
    }
}
