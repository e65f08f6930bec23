// Stand-in for the Iterable Android SDK's IterableFirebaseInstanceIDService (com.iterable:iterableapi).
package com.iterable.iterableapi;

public class IterableFirebaseInstanceIDService {

    /**
     * A new Firebase token replaces the old one; push registration is renewed.
     */
    public static void handleTokenRefresh() {
        IterableApi.getInstance().registerForPush();
    }
}
