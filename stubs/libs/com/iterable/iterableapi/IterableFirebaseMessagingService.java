// Stand-in for the Iterable Android SDK's IterableFirebaseMessagingService (com.iterable:iterableapi).
package com.iterable.iterableapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class IterableFirebaseMessagingService {

    /** Key present in the data of every push sent by Iterable. */
    private static final String ITERABLE_DATA_KEY = "itbl";
    private static final String CHANNEL_ID = "iterable_channel";

    /**
     * Keeps the data of a push sent by Iterable as the current payload and shows it (data keys
     * "title" and "body"); a tap goes to {@link IterablePushActionReceiver}. Returns whether the
     * message came from Iterable.
     */
    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || !data.containsKey(ITERABLE_DATA_KEY)) {
            return false;
        }
        Bundle payload = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            payload.putString(entry.getKey(), entry.getValue());
        }
        IterableApi.getInstance().setPayloadData(payload);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, IterablePushActionReceiver.class).putExtras(payload);
        int id = (int) System.currentTimeMillis();
        PendingIntent tap = PendingIntent.getBroadcast(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        return true;
    }
}
