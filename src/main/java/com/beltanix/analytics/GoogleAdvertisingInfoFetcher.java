package com.beltanix.analytics;

import android.content.Context;
import android.provider.Settings;

import com.beltanix.BXApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The utility class responsible for lazily fetching {@link AdvertisingIdClient.Info} data.
 * <p>
 * The {@link AdvertisingIdClient#getAdvertisingIdInfo(Context)} used to extract {@link AdvertisingIdClient.Info} is
 * a synchronous API, which is prohibited to be used in the main thread and should be called from
 * a background thread instead. This class ensures this call happen only once on a background thread.
 */
final class GoogleAdvertisingInfoFetcher {

    private static final boolean GOOGLE_AD_ID_ENABLED = true;
    /**
     * Created eagerly on first use of the class. The constructor calls
     * BXApplication.getInstance(), so that must already return the application.
     */
    private static final GoogleAdvertisingInfoFetcher instance = new GoogleAdvertisingInfoFetcher();

    private final Context context;
    private final ExecutorService executor;
    /**
     * A set, so the same callback registered twice is notified once.
     */
    private final HashSet<Callback> callbacks = new HashSet<>(3);

    private volatile AdvertisingIdClient.Info advertisingInfo;
    private volatile String androidId;

    /**
     * Set while a background lookup is pending and cleared when it completes.
     */
    private Future deviceIdsRequest;

    /**
     * Through "com.google.android.gms.ads:play-services-ads-identifier" dep,
     * we're invoking
     * {@see com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(android.content.Context)}
     * which is prohibited to be called from main thread and should be called in a background thread.
     * We invoke it once, in the background and save in-memory.
     */
    private final Runnable findDeviceIds = new Runnable() {
        @Override
        public void run() {
            if (GOOGLE_AD_ID_ENABLED) {
                try {
                    // On any exception advertisingInfo stays null and callers get the Android ID
                    // instead.
                    advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (Exception e) {
                    // whatever bubbled from play-services ads, we don't care, maybe the play services are missing
                }
            }

            // Read even when advertising info was found.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Flushes callbacks registered while the lookup ran. If neither ID was found, they
            // receive onAndroidIdFound(null).
            synchronized (callbacks) {
                notifyAllCallbacksLocked();
                deviceIdsRequest = null;
            }
        }
    };

    private GoogleAdvertisingInfoFetcher() {
        context = BXApplication.getInstance();
        executor = BXApplication.getInstance().fixedPoolScheduledExecutor;
    }

    /**
     * Tries to asynchronously obtain a Google Advertising ID of the current device.
     * Ensures that group of callbacks notified only once and stored in-memory for any further callbacks.
     */
    public static void getAdvertisingInfo(Callback callback) {
        instance.internalGetAdvertisingInfo(callback);
    }

    private void internalGetAdvertisingInfo(Callback callback) {
        // Once either ID is known, the callback runs on the caller's thread without locking.
        if (hasDeviceIds()) {
            notifyCallback(callback);
            return;
        }

        tryFindDeviceIds(callback);
    }

    private boolean hasDeviceIds() {
        return advertisingInfo != null || androidId != null;
    }

    /**
     * The agnostic notification strategy for {@link AdvertisingIdClient.Info} and {@link #androidId}.
     */
    private void notifyCallback(Callback callback) {
        // GoogleAdvertisingId is always prioritized.
        if (advertisingInfo != null) {
            callback.onGoogleAdvertisingInfoFound(advertisingInfo);
        } else {
            callback.onAndroidIdFound(androidId);
        }
    }

    private void tryFindDeviceIds(Callback callback) {
        synchronized (callbacks) {
            // Checked again under the lock, because the lookup may have finished after the first
            // check. Any callbacks still queued are flushed too.
            if (hasDeviceIds()) {
                notifyCallback(callback);
                notifyAllCallbacksLocked();
            } else {
                callbacks.add(callback);
                if (deviceIdsRequest == null) {
                    deviceIdsRequest = executor.submit(findDeviceIds);
                }
            }
        }
    }

    /**
     * Once Google Advertising ID fetched all the callbacks invoked at once.
     */
    private void notifyAllCallbacksLocked() {
        // Callbacks run while the lock is held, on whichever thread holds it.
        if (callbacks.isEmpty()) {
            return;
        }
        // Each pending callback is notified once, then the queue is cleared.
        for (Callback subscriber : callbacks) {
            notifyCallback(subscriber);
        }
        // Cleared so later completions don't notify the same callbacks again.
        callbacks.clear();
    }

    /**
     * A callback to be subscribed by interested party for a Google Advertising ID lifecycle.
     */
    public interface Callback {

        /**
         * Receives the {@link AdvertisingIdClient.Info}, a wrapper
         * both for Google Advertising ID and "Limit Ad Tracking" flag.
         */
        void onGoogleAdvertisingInfoFound(AdvertisingIdClient.Info advertisingInfo);

        /**
         * Receives the Android ID used for tracking when no advertising info is available.
         */
        void onAndroidIdFound(String androidId);
    }
}
