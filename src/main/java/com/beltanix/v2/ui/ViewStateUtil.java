/*
 * Works with a view's save and restore. forViewWithSuperState packs the super state into a Bundle
 * and sets a marker flag. hasViewState recognises bundles carrying that flag, and getSuperState
 * unwraps the stored super state or returns the input unchanged.
 */
package com.beltanix.v2.ui;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Utility for wrapping a view's {@code super} state in a bundle.
 */
public class ViewStateUtil {

    /**
     * Set to true on every bundle built here. A Bundle without it reads false in hasViewState.
     */
    private static final String SECRET_KEY = "vsutil_owned";

    public static Bundle forViewWithSuperState(Parcelable superState) {
        final Bundle bundle = new Bundle(4);
        bundle.putParcelable("super.state", superState);
        bundle.putBoolean(SECRET_KEY, true);
        return bundle;
    }

    public static Parcelable getSuperState(Parcelable state) {
        if (state instanceof Bundle) {
            Parcelable superState = ((Bundle) state).getParcelable("super.state");
            // A Bundle lacking "super.state", or holding null there, is returned as it was passed
            // in.
            if (superState != null) {
                return superState;
            }
        }
        return state;
    }

    public static boolean hasViewState(Parcelable state) {
        return (state instanceof Bundle && ((Bundle) state).getBoolean(SECRET_KEY));
    }

    private ViewStateUtil() { }
}
