package com.beltanix.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads non-string resources from the application's resources, so presenters need no Context.
 */
public class ResourceFetcher {

    private final Context context;

    public ResourceFetcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The color value of a color resource.
     */
    public int getColor(int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
