// Stand-in for the Iterable Android SDK's IterableApi (com.iterable:iterableapi): push registration, the handlers of opened pushes and the payload of the last Iterable push, kept in memory.
package com.iterable.iterableapi;

import android.os.Bundle;

public class IterableApi {

    private static final IterableApi INSTANCE = new IterableApi();

    private String email;
    private String userId;
    private String deviceToken;
    private boolean registeredForPush;
    private Bundle payloadData = new Bundle();

    private IterableConfig config;

    private IterableApi() {
    }

    /**
     * The handlers of the config receive the pushes opened from now on. The key is for the
     * Iterable service, which is not reached here.
     */
    public static void initialize(android.content.Context context, String apiKey, IterableConfig config) {
        synchronized (INSTANCE) {
            INSTANCE.config = config;
        }
    }

    synchronized IterableConfig getConfig() {
        return config;
    }

    public static IterableApi getInstance() {
        return INSTANCE;
    }

    public synchronized void setEmail(String email) {
        this.email = email;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Events are written to the log with the user they belong to.
     */
    public synchronized void track(String eventName, org.json.JSONObject dataFields) {
        android.util.Log.d("Iterable", eventName + " user=" + (userId != null ? userId : email) + " " + dataFields);
    }

    public synchronized void registerDeviceToken(String token) {
        deviceToken = token;
    }

    /**
     * Push stays registered for the device token last given.
     */
    public synchronized void registerForPush() {
        registeredForPush = deviceToken != null;
    }

    /**
     * The data of the last Iterable push handled; empty before the first.
     */
    public synchronized Bundle getPayloadData() {
        return payloadData;
    }

    synchronized void setPayloadData(Bundle payloadData) {
        this.payloadData = payloadData;
    }
}
