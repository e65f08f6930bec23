// Stand-in for the Embrace Android SDK (io.embrace:embrace-android-sdk): app-startup timing and interaction breadcrumbs, written to the log.
package io.embrace.android.embracesdk;

import android.os.SystemClock;
import android.util.Log;

public final class Embrace {

    private static final String TAG = "Embrace";
    private static final Embrace INSTANCE = new Embrace();

    private final long startedAt = SystemClock.elapsedRealtime();
    private boolean startupEnded;

    private Embrace() {
    }

    public static Embrace getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call counts; it logs how long the app took to start.
     */
    public synchronized void endAppStartup() {
        if (!startupEnded) {
            startupEnded = true;
            Log.i(TAG, "app startup took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        }
    }

    public void setUserIdentifier(String userId) {
        breadcrumb("user " + userId);
    }

    public void clearUserIdentifier() {
        breadcrumb("user cleared");
    }

    public void startEvent(String name, String identifier, boolean allowScreenshot, java.util.Map<String, Object> properties) {
        breadcrumb("start " + name + " " + properties);
    }

    public void endEvent(String name, String identifier, java.util.Map<String, Object> properties) {
        breadcrumb("end " + name + " " + properties);
    }

    void breadcrumb(String message) {
        Log.d(TAG, message);
    }
}
