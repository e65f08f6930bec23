// Stand-in for the Iterable Android SDK's IterableFirebaseMessagingService (com.iterable:iterableapi).
package com.iterable.iterableapi;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class IterableFirebaseMessagingService {

    /** Key present in the data of every push sent by Iterable. */
    private static final String ITERABLE_DATA_KEY = "itbl";

    /**
     * Keeps the data of a push sent by Iterable as the current payload. Returns whether the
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
        return true;
    }
}
