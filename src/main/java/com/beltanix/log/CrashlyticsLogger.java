/*
 * Sends Timber messages at WARN and above to Firebase Crashlytics and attaches context to crashes.
 * The constructor records display and build details as custom keys. It also creates an
 * ExceptionHandler, which installs itself as the default uncaught-exception handler. On a crash
 * that handler writes network, memory, disk and foreground state, plus the last request path and
 * recent screens. The request URL and a queue of the last five screens wait in fields until then,
 * while setLoggedInUser writes immediately.
 */
package com.beltanix.log;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltanix.ApplicationState;
import com.beltanix.model.user.BXUser;
import com.beltanix.util.DeviceUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import rx.functions.Action0;

import timber.log.Timber;

/**
 * {@link Timber.Tree} implementation that forwards messages to Firebase Crashlytics.
 */
public final class CrashlyticsLogger extends Timber.Tree implements CrashReport {

    /**
     * Example: after screens A to F are set, the deque holds B, C, D, E and F.
     */
    private static final int MAX_SCREENS = 5;

    private final FirebaseCrashlytics crashlytics;
    private final ExceptionHandler exceptionHandler;
    private final Context context;

    private HttpUrl lastHttpRequestUrl;
    private Deque<String> lastActiveScreens;

    public CrashlyticsLogger(@NonNull Context context, FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
        this.context = context.getApplicationContext();
        // Runs on the crashing thread, called by ExceptionHandler before the previous handler gets
        // the crash.
        this.exceptionHandler = new ExceptionHandler(new Action0() {
            @Override
            public void call() {
                logCurrentDeviceState();
                logCurrentApplicationState();
            }
        });

        logDeviceInfo();
    }

    private void logDeviceInfo() {
        if (context == null || context.getResources() == null) {
            return;
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Recorded as height by width in pixels, for example "1920x1080".
        crashlytics.setCustomKey("screenResolution", displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);
        crashlytics.setCustomKey("screenDensity", displayMetrics.density);
        crashlytics.setCustomKey("apiLevel", Build.VERSION.SDK_INT);
        crashlytics.setCustomKey("manufacturer", Build.MANUFACTURER);
        crashlytics.setCustomKey("model", Build.MODEL);
    }

    public void setLoggedInUser(BXUser user) {
        // A null user is ignored and leaves any earlier user ID and zip code in place.
        if (user != null) {
            crashlytics.setUserId(user.getId());
            crashlytics.setCustomKey("zipCode", user.getSelectedPostalCode());
        }
    }

    public void setInProgressHttpRequestUrl(HttpUrl lastHttpRequestUrl) {
        // Only stored here; it reaches Crashlytics when a crash is handled.
        this.lastHttpRequestUrl = lastHttpRequestUrl;
    }

    @Override
    public void setActiveScreen(String activeScreen) {
        if (lastActiveScreens == null) {
            // Created on first use. It is sized for the one extra entry held briefly before the
            // oldest is dropped.
            lastActiveScreens = new ArrayDeque<>(MAX_SCREENS + 1);
        }

        lastActiveScreens.offer(activeScreen);

        if (lastActiveScreens.size() > MAX_SCREENS) {
            lastActiveScreens.poll();
        }
    }

    @Override
    protected void log(int priority, String tag, @NonNull String message, @Nullable Throwable t) {
        // VERBOSE, DEBUG and INFO are dropped. Only the message text is sent; t is not recorded.
        if (priority <= Log.INFO) {
            return;
        }
        crashlytics.log(message);
    }

    private void logCurrentApplicationState() {
        if (lastHttpRequestUrl != null) {
            // Only the encoded path is recorded, not the host or query.
            crashlytics.setCustomKey("lastRequestUrl", lastHttpRequestUrl.encodedPath());
        }
        if (lastActiveScreens != null) {
            // Logged as one line in ArrayDeque's list form, oldest first, for example "[B, C, D,
            // E, F]".
            crashlytics.log(lastActiveScreens.toString());
        }
    }

    private void logCurrentDeviceState() {
        final NetworkInfo activeNetwork = DeviceUtil.activeNetwork(context);
        // "NA" when there is no active network or it is not connected; otherwise the network's
        // type name.
        crashlytics.setCustomKey("networkAccess", activeNetwork != null && activeNetwork.isConnected()
                ? activeNetwork.getTypeName() : "NA");
        crashlytics.setCustomKey("heap", toMbString(Runtime.getRuntime().totalMemory()));
        crashlytics.setCustomKey("freeMemory", toMbString(Runtime.getRuntime().freeMemory()));
        crashlytics.setCustomKey("maxHeap", toMbString(Runtime.getRuntime().maxMemory()));
        crashlytics.setCustomKey("freeDisk", toMbString(getFreeDiskMemory()));

        final ApplicationState applicationState = ApplicationState.get();
        crashlytics.setCustomKey("isInForeground", applicationState.hasActivityInForeground());
        crashlytics.setCustomKey("timeInForeground",
                applicationState.getTimeSpentInForeground(TimeUnit.SECONDS) + "s");
    }

    @SuppressWarnings("deprecation")
    private long getFreeDiskMemory() {
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        // On the other branch the int block count is cast to long before multiplying, so the
        // product cannot overflow int.
        if (DeviceUtil.hasJellyBeanMR2()) {
            return statFs.getAvailableBytes();
        }
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    private String toMbString(long bytes) {
        final float megabyte = 1024.0F * 1024.0F;

        // Example: 1572864 bytes / 1048576 gives "1.50MB". The default locale decides the decimal
        // separator.
        return String.format("%.2fMB", bytes / megabyte);
    }
}
