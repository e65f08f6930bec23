/*
 * Fetches the ObjectGraph that a Context exposes as a named system service and injects objects
 * with it; matchesService lets the serving Context recognize that name.
 */
package com.beltanix.dagger;

import android.content.Context;

import dagger.ObjectGraph;

public final class Injector {
    private Injector() {
    }

    private static final String INJECTOR_SERVICE = "com.beltanix.injector";

    public static ObjectGraph obtain(Context context) {
        // noinspection ResourceType
        return (ObjectGraph) context.getSystemService(INJECTOR_SERVICE);
    }

    public static boolean matchesService(String name) {
        return INJECTOR_SERVICE.equals(name);
    }

    public static void inject(Context context, Object target) {
        obtain(context).inject(target);
    }
}
