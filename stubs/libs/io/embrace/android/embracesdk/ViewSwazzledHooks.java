// Stand-in for the Embrace Android SDK's ViewSwazzledHooks (io.embrace:embrace-android-sdk): click hooks that leave a breadcrumb.
package io.embrace.android.embracesdk;

import android.view.View;

public final class ViewSwazzledHooks {

    private ViewSwazzledHooks() {
    }

    public static final class OnClickListener {
        private OnClickListener() {
        }

        /**
         * This stub only writes a debug log line, where Embrace records the tap in its session
         * data.
         */
        public static void _preOnClick(View.OnClickListener listener, View view) {
            Embrace.getInstance().breadcrumb("tap " + describe(view));
        }
    }

    public static final class OnLongClickListener {
        private OnLongClickListener() {
        }

        public static void _preOnLongClick(View.OnLongClickListener listener, View view) {
            Embrace.getInstance().breadcrumb("long press " + describe(view));
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "<no view>";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                return name + " " + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamedId) {
                return name + " #" + view.getId();
            }
        }
        return name;
    }
}
