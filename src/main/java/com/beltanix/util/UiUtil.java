package com.beltanix.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

/**
 * Small helpers for the UI thread and view metrics.
 */
public final class UiUtil {

    /** A handler bound to the main looper. */
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private UiUtil() {
    }

    /**
     * True when the caller runs on the thread of the handler's looper.
     */
    public static boolean isOnHandlerThread(Handler handler) {
        return handler.getLooper().getThread() == Thread.currentThread();
    }

    /**
     * Converts density-independent pixels to whole pixels for the given resources, rounding to
     * the nearest pixel.
     */
    public static int dpToPx(Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    /**
     * Sets the background with the API the running platform has.
     */
    @SuppressWarnings("deprecation")
    public static void safeSetBackground(View view, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
