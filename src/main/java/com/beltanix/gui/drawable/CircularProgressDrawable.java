/*
 * Draws an indeterminate spinner by combining two endless animators. One turns a base angle
 * linearly through 360 degrees, and the other moves the arc length between MIN_SWEEP and
 * MAX_SWEEP, switching between growing and shrinking on each repeat. Their listeners store
 * rotation and sweep and request a redraw. draw combines those values with offset and growing to
 * place the arc. The arc rectangle stays empty until onBoundsChange sets it.
 */
package com.beltanix.gui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * An indeterminate spinner: an arc of the given color and stroke width that turns around the
 * circle while it grows and shrinks.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    /**
     * Milliseconds for one full turn of the base angle.
     */
    private static final long ROTATION_DURATION = 2000;
    /**
     * Milliseconds for one grow or one shrink phase, so a full grow-and-shrink cycle takes 1400
     * ms.
     */
    private static final long SWEEP_DURATION = 700;
    /**
     * Arc length limits in degrees; the sweep moves across the 240-degree range between them.
     */
    private static final float MIN_SWEEP = 30f;
    private static final float MAX_SWEEP = 270f;

    private final Paint paint;
    private final float borderWidth;
    /**
     * Drawable bounds inset by half the stroke, so the round-capped stroke is not cut off at the
     * edges.
     */
    private final RectF bounds = new RectF();
    private final ValueAnimator rotationAnimator;
    private final ValueAnimator sweepAnimator;

    private float rotation;
    private float sweep = MIN_SWEEP;
    /**
     * Angle in [0, 360) that the arc's start has gained over finished shrink phases.
     */
    private float offset;
    private boolean growing = true;
    private boolean running;

    public CircularProgressDrawable(int color, int borderWidth) {
        this.borderWidth = borderWidth;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);

        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(ROTATION_DURATION);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidateSelf();
        });

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepAnimator.setDuration(SWEEP_DURATION);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float range = MAX_SWEEP - MIN_SWEEP;
            // Worked example: at fraction 0.5 a growing arc is 30 + 120 = 150 degrees and a
            // shrinking one is 270 - 120 = 150 degrees.
            sweep = growing ? MIN_SWEEP + range * fraction : MAX_SWEEP - range * fraction;
            invalidateSelf();
        });
        sweepAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                // When the arc stops shrinking its tail has moved on by the range it lost.
                if (!growing) {
                    // Worked example: the first shrink end moves offset from 0 to 240, and the
                    // next moves it to 480 % 360 = 120, so the start angle does not jump when
                    // growth begins again.
                    offset = (offset + (MAX_SWEEP - MIN_SWEEP)) % 360f;
                }
                // This runs after the offset update, so the check above sees the phase that has
                // just ended.
                growing = !growing;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // While shrinking, the start advances by MAX_SWEEP - sweep, so the head stays fixed and
        // the tail catches up. At sweep 150 the start moves on 120, and the end stays at rotation
        // + offset + 270.
        float start = rotation + offset + (growing ? 0f : (MAX_SWEEP - sweep));
        // Passing false for useCenter draws an open arc rather than a pie wedge.
        canvas.drawArc(bounds, start, sweep, false, paint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Worked example: a border width of 8 gives an inset of 4.5 px on each side.
        float inset = borderWidth / 2f + .5f;
        bounds.set(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // A repeated start does not restart animators that are already running.
        if (running) {
            return;
        }
        running = true;
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Cancelling does not reset offset or growing, so a later start continues from the phase
        // and offset they held.
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
