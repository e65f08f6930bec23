package com.beltanix.util;

import android.util.Log;

/**
 * Log helpers of the old UI, one per Android log level.
 */
public final class BXLogUtils {

    private BXLogUtils() {
    }

    public static void LOGV(final String tag, final String message) {
        Log.v(tag, message);
    }

    public static void LOGD(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void LOGI(final String tag, final String message) {
        Log.i(tag, message);
    }

    public static void LOGE(final String tag, final String message) {
        Log.e(tag, message);
    }
}
