// Stand-in for the Tooltip library (it.sephiroth.android.library.targettooltip:target-tooltip-library): a text bubble in a popup window under an anchor view.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bubble is a TextView styled by the given style resource, shown below the anchor once the
 * anchor is laid out. Touches close it as the close policy says, but only after the activate
 * delay; a positive show duration closes it on its own.
 */
public final class Tooltip {

    private final Builder builder;
    private final TextView bubble;
    private final PopupWindow window;
    private ObjectAnimator floating;
    private long shownAt;

    private Tooltip(Context context, Builder builder) {
        this.builder = builder;
        bubble = new TextView(context, null, 0, builder.styleId);
        bubble.setText(builder.text);
        if (builder.typeface != null) {
            bubble.setTypeface(builder.typeface);
        }
        window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setTouchInterceptor(this::onTouch);
        window.setOnDismissListener(() -> {
            if (floating != null) floating.cancel();
        });
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public void show() {
        builder.anchor.post(() -> {
            if (builder.anchor.getWindowToken() == null) {
                return;
            }
            window.showAsDropDown(builder.anchor);
            shownAt = SystemClock.uptimeMillis();
            if (builder.floatingAnimation != null) {
                floating = ObjectAnimator.ofFloat(bubble, "translationY", 0, builder.floatingAnimation.radius);
                floating.setDuration(builder.floatingAnimation.duration);
                floating.setRepeatCount(ValueAnimator.INFINITE);
                floating.setRepeatMode(ValueAnimator.REVERSE);
                floating.start();
            }
            if (builder.showDuration > 0) {
                bubble.postDelayed(window::dismiss, builder.showDuration);
            }
        });
    }

    private boolean onTouch(View view, MotionEvent event) {
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
        if (!outside && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (SystemClock.uptimeMillis() - shownAt < builder.activateDelay) {
            return false;
        }
        ClosePolicy policy = builder.closePolicy;
        if (outside ? policy.closeOnOutside : policy.closeOnInside) {
            window.dismiss();
        }
        return outside ? policy.consumeOutside : policy.consumeInside;
    }

    public enum Gravity {
        BOTTOM
    }

    public static final class ClosePolicy {
        boolean closeOnInside;
        boolean consumeInside;
        boolean closeOnOutside;
        boolean consumeOutside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeOnInside = close;
            consumeInside = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOnOutside = close;
            consumeOutside = consume;
            return this;
        }
    }

    /** How far (pixels) and how fast (milliseconds per swing) the bubble floats up and down. */
    public static final class AnimationBuilder {
        public static final AnimationBuilder SLOW = new AnimationBuilder(8, 600);

        final float radius;
        final long duration;

        private AnimationBuilder(float radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static final class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration = -1;
        long activateDelay;
        String text;
        Typeface typeface;
        AnimationBuilder floatingAnimation;
        int styleId;

        public Builder anchor(View view, Gravity gravity) {
            // The gravity is ignored in this stub, so the bubble always drops below the anchor;
            // the library places it on the side of the anchor that the gravity names.
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            closePolicy = policy;
            this.showDuration = showDuration;
            return this;
        }

        public Builder activateDelay(long delay) {
            activateDelay = delay;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** The bubble is drawn without an arrow. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** No overlay is drawn over the anchor. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            floatingAnimation = animation;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
