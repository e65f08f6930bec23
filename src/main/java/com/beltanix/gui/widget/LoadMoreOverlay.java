/*
 * Shows and hides a progress indicator by animating its scale between 0 and 1. isShown records the
 * requested state, so repeated show or hide calls do nothing. Each call cancels any running
 * animation before starting its own. The view starts GONE at scale 0. show makes it VISIBLE at
 * once, and hide's listener sets GONE when the shrink stops.
 */
package com.beltanix.gui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.UiThread;

import com.beltanix.R;
import com.beltanix.v2.ui.common.Interpolators;

@UiThread
public final class LoadMoreOverlay extends CircularProgressView {

    /**
     * Read once from the anim_duration integer resource and used as milliseconds for both
     * directions.
     */
    private final long animationDuration;
    private boolean isShown;

    public LoadMoreOverlay(Context context) {
        this(context, null);
    }

    public LoadMoreOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationDuration = getResources().getInteger(R.integer.anim_duration);
        setUpDefaults();
    }

    private void setUpDefaults() {
        isShown = false;
        setScaleX(0.0f);
        setScaleY(0.0f);
        setVisibility(View.GONE);
    }

    public void show() {
        // Already shown
        if (isShown) return;

        isShown = true;
        // Cancelling a running hide can fire hideAnimListener, which sets GONE. setListener(null)
        // keeps the grow animation from hiding the view, and the VISIBLE set after the cancel
        // leaves it shown.
        animate().cancel();
        animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(Interpolators.fastOutSlowIn())
                .setDuration(animationDuration)
                .setListener(null)
                .start();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Already hidden
        if (!isShown) return;

        isShown = false;
        animate().cancel();
        animate()
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setInterpolator(Interpolators.fastOutSlowIn())
                .setDuration(animationDuration)
                .setListener(hideAnimListener)
                .start();
    }

    /**
     * Cancel is handled like end, so the view becomes GONE whenever a shrink stops, finished or
     * not.
     */
    private final Animator.AnimatorListener hideAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(View.GONE);
        }
    };
}
