/*
 * Gives every ActivityLifecycleCallbacks method an empty body. A subclass registered with an
 * Application then overrides only the events it needs and inherits no-ops for the rest.
 */
package com.beltanix.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * An {@link Application.ActivityLifecycleCallbacks} whose methods do nothing, so subclasses
 * override only the events they care about.
 */
public class EmptyActivityLifeCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Adds nothing to outState.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
