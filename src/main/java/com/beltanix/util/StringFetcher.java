/*
 * Wraps one Context, preferring its application context, and forwards plain, formatted and plural
 * string lookups to that context's resources.
 */
package com.beltanix.util;

import android.content.Context;

/**
 * Reads strings from the application's resources, so presenters need no Context.
 */
public class StringFetcher {

    private final Context context;

    public StringFetcher(Context context) {
        // An activity would stay referenced as long as this object lives; when
        // getApplicationContext returns null, the context passed in is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return context.getResources().getQuantityString(resId, quantity, formatArgs);
    }
}
