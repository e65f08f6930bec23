/*
 * Shared Interpolator instances for animations, one per kind. Each is created on the first request
 * and returned again by every later call. decelerate() builds its instance with a factor of 2, so
 * that curve slows toward the end more sharply than the default factor of 1 would. The private
 * constructor keeps the class to its static methods.
 */
package com.beltanix.v2.ui.common;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class Interpolators {

    private static Interpolator fastOutSlowIn;
    private static Interpolator overshoot;
    private static Interpolator anticipate;
    private static Interpolator decelerate;

    public static Interpolator fastOutSlowIn() {
        if (fastOutSlowIn == null) {
            fastOutSlowIn = new FastOutSlowInInterpolator();
        }
        return fastOutSlowIn;
    }

    public static Interpolator overshoot() {
        if (overshoot == null) {
            overshoot = new OvershootInterpolator();
        }
        return overshoot;
    }

    public static Interpolator anticipate() {
        if (anticipate == null) {
            anticipate = new AnticipateInterpolator();
        }
        return anticipate;
    }

    public static Interpolator decelerate() {
        if (decelerate == null) {
            decelerate = new DecelerateInterpolator(2);
        }
        return decelerate;
    }

    private Interpolators() {}
}
