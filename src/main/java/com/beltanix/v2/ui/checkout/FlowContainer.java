/*
 * Hosts the checkout screens and animates between them as the checkout flow moves. goTo(FlowStep)
 * maps each step to a screen object, and goTo(Object) turns that into a view and starts a
 * transition. The first view scales and fades in. Going forwards, the new view slides in from the
 * right above the old one. Going backwards, the new view grows in beneath it while the old one
 * slides away. The outgoing view is kept in viewToRemoveOnAnimationEnd so that a transition
 * started mid-animation removes it at once instead of stacking views.
 */
package com.beltanix.v2.ui.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.beltanix.util.Objects;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.FlowStep;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.checkout.delivery.CheckoutDeliveryScreen;
import com.beltanix.v2.ui.checkout.delivery.create.CheckoutDeliveryCreateScreen;
import com.beltanix.v2.ui.checkout.payment.CheckoutPaymentScreen;
import com.beltanix.v2.ui.checkout.review.CheckoutReviewScreen;
import com.beltanix.v2.ui.common.Interpolators;

public final class FlowContainer extends FrameLayout {

    /**
     * The alpha and scale ends of every transition: views fade between 0 and 1 and scale between
     * 0.9 and 1.
     */
    private static final float MIN_ALPHA = 0;
    private static final float MAX_ALPHA = 1;
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_SCALE = 1;

    private static final Interpolator INTERPOLATOR = Interpolators.fastOutSlowIn();
    /**
     * Duration in milliseconds shared by every animation started here.
     */
    private static final long DURATION = 250;

    /**
     * Compared with Objects.equals in goTo, so a request for an equal screen does nothing.
     */
    private Object currentScreen;
    private View currentView;
    private View viewToRemoveOnAnimationEnd;

    public FlowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the passed params so every child fills the container whatever its layout declared.
     */
    @Override protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void goTo(FlowStep step, CheckoutFlow.GoToDirection direction) {
        Preconditions.checkNotNull(step);
        Object targetScreen;
        switch (step) {
            case DeliveryCreate:
                targetScreen = new CheckoutDeliveryCreateScreen();
                break;
            case DeliveryEdit:
            case ExpressEdit:
            case Delivery:
                targetScreen = new CheckoutDeliveryScreen();
                break;
            case PaymentEdit:
            case Payment:
                targetScreen = new CheckoutPaymentScreen();
                break;
            case OrderReview:
                targetScreen = new CheckoutReviewScreen();
                break;
            // Steps without a screen only show a toast; the current screen and view are left as
            // they were.
            default:
                Toast.makeText(getContext(), "No screens for " + step, Toast.LENGTH_SHORT).show();
                return;

        }

        goTo(targetScreen, direction);
    }

    public void goTo(Object screenObject, CheckoutFlow.GoToDirection direction) {
        if (Objects.equals(currentScreen, screenObject)) {
            return;
        }
        currentScreen = screenObject;
        // Screen.createView is given this container as parent; adding the view is left to animate.
        View targetView = Screen.createView(getContext(), this, screenObject);
        animate(targetView, direction);
    }

    private void animate(View targetView, CheckoutFlow.GoToDirection direction) {
        cancelPreviousAnimateRequest();

        // The old view is taken before currentView is replaced, so the transition knows both the
        // outgoing and incoming views.
        View viewToRemoveIfGoForward = currentView;
        currentView = targetView;
        if (viewToRemoveIfGoForward == null) {
            animateInPlace(targetView);
            return;
        }

        // Recorded so that if another transition starts before this one ends,
        // cancelPreviousAnimateRequest removes the outgoing view immediately.
        viewToRemoveOnAnimationEnd = viewToRemoveIfGoForward;

        // If we are not yet through one measurement/layout cycle, all views are placed in the top left corner and have
        // no size. The animation will appear broken. So we make this animation not animate.
        if (getWidth() == 0) {
            // Before the first layout the swap is instant: every existing child is removed and the
            // target is shown without animation.
            removeAllViews();
            addView(targetView);
            return;
        }

        // A null direction is treated as forwards.
        if (direction == null || direction == CheckoutFlow.GoToDirection.Forwards) {
            // Assuming that next screen is in front of previous screen
            animateForwards(viewToRemoveIfGoForward, targetView);
        } else {
            // Assuming that next screen is behind previous screen
            animateBackwards(viewToRemoveIfGoForward, targetView);
        }
    }

    private void cancelPreviousAnimateRequest() {
        // If we were asked to cancel an animation out, then remove the to be removed view.
        int remove = -1;
        // The index is only remembered during the loop and the view is removed afterwards, so
        // removing a child cannot shift the indices still being visited. Every other child has its
        // running animation cancelled, which leaves it at its current values.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt == viewToRemoveOnAnimationEnd) {
                viewToRemoveOnAnimationEnd = null;
                remove = i;
            } else {
                childAt.animate().cancel();
            }
        }
        if (remove != -1) {
            removeViewAt(remove);
        }
    }

    private void animateInPlace(View viewToAdd) {
        addView(viewToAdd);
        viewToAdd.setAlpha(MIN_ALPHA);
        viewToAdd.setScaleX(MIN_SCALE);
        viewToAdd.setScaleY(MIN_SCALE);
        // Starts from 0 alpha and 0.9 scale and grows to full size and opacity, with no sideways
        // movement.
        setCommonPropertiesAndStartAnimation(viewToAdd.animate().scaleX(MAX_SCALE).scaleY(MAX_SCALE).alpha(MAX_ALPHA));
    }

    private void animateForwards(View viewToRemove, View viewToAdd) {
        // Appended last so it draws above the outgoing view.
        addView(viewToAdd);

        // Initialize new view before animate
        float maxTranslationX = getMaxTranslationX();
        // Starts one tenth of the width to the right, for example 108 px on a 1080 px wide
        // container, and slides back to 0.
        viewToAdd.setTranslationX(maxTranslationX);
        viewToAdd.setAlpha(MIN_ALPHA);

        // Animate new view in
        setCommonPropertiesAndStartAnimation(viewToAdd.animate().alpha(MAX_ALPHA).translationX(getMinTranslationX()));

        // Animate old view out then remove
        setCommonPropertiesAndStartAnimation(viewToRemove
            .animate()
            .scaleX(MIN_SCALE)
            .scaleY(MIN_SCALE)
            .alpha(MIN_ALPHA)
            .setListener(new OnEndRemoveViewListener(viewToRemove, viewToRemove)));
    }

    private void animateBackwards(View viewToRemove, View viewToAdd) {
        // Inserted at index 0 so it draws beneath the outgoing view, which slides off to the right
        // on top of it.
        addView(viewToAdd, 0, generateDefaultLayoutParams());

        // Initialize new view before animate
        viewToAdd.setAlpha(MIN_ALPHA);
        viewToAdd.setScaleX(MIN_SCALE);
        viewToAdd.setScaleY(MIN_SCALE);

        // Animate new view in
        setCommonPropertiesAndStartAnimation(viewToAdd.animate().scaleX(MAX_SCALE).scaleY(MAX_SCALE).alpha(MAX_ALPHA));

        // Animate old view out then remove
        setCommonPropertiesAndStartAnimation(viewToRemove
            .animate()
            .alpha(MIN_ALPHA)
            .translationX(getMaxTranslationX())
            .setListener(new OnEndRemoveViewListener(viewToRemove, viewToRemove)));
    }

    private void setCommonPropertiesAndStartAnimation(ViewPropertyAnimator viewPropertyAnimator) {
        viewPropertyAnimator.setDuration(DURATION).setInterpolator(INTERPOLATOR).start();
    }

    private float getMaxTranslationX() {
        // Sideways travel of a tenth of the current width, for example 72 px when the container is
        // 720 px wide.
        return getWidth() / 10f;
    }

    private long getMinTranslationX() {
        return 0;
    }

    /**
     * Removes the outgoing view once its animation finishes or is cancelled.
     */
    private class OnEndRemoveViewListener extends AnimatorListenerAdapter {
        private final View setAsListenerOn;
        private final View viewToRemove;

        public OnEndRemoveViewListener(View setAsListenerOn, View viewToRemove) {
            this.setAsListenerOn = setAsListenerOn;
            this.viewToRemove = viewToRemove;
        }

        @Override public void onAnimationEnd(Animator animation) {
            // A view's ViewPropertyAnimator is reused, so the listener is cleared first; otherwise
            // a later animation of the same view would trigger this removal again.
            setAsListenerOn.animate().setListener(null);
            removeView(viewToRemove);
            // Cleared only if it still points at this view, since a newer transition may already
            // have recorded a different one.
            if (viewToRemoveOnAnimationEnd == viewToRemove) {
                viewToRemoveOnAnimationEnd = null;
            }
        }

        @Override public void onAnimationCancel(Animator animation) {
            // A cancelled exit still removes the view, so an interrupted transition never leaves
            // the old screen behind.
            onAnimationEnd(animation);
        }
    }
}
