/*
 * A FrameLayout that shows one step of the Box Tops registration flow at a time and swaps child
 * views with short fade, scale and slide animations. The step overload of goTo maps a step to a
 * screen object, and the screen overload skips repeats and builds the view through
 * Screen.createView. animate then picks an in-place, forward, backward or unanimated replacement.
 * Before each transition, cancelPreviousAnimateRequest stops running animations and drops the
 * outgoing view recorded in viewToRemoveOnAnimationEnd. OnEndRemoveViewListener removes outgoing
 * views and clears that shared field when their animations finish normally.
 */
package com.beltanix.v2.ui.boxtops;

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
import com.beltanix.v2.boxtops.BoxTopsRegisterFlow;
import com.beltanix.v2.boxtops.BoxTopsRegisterFlowStep;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.Interpolators;

public final class BoxTopsRegisterFlowContainer extends FrameLayout {
    private static final float MIN_ALPHA = 0F;
    private static final float MAX_ALPHA = 1F;
    /**
     * Views that scale start or end at 90% of full size, which gives a slight zoom rather than a
     * pop.
     */
    private static final float MIN_SCALE = 0.9F;
    private static final float MAX_SCALE = 1.0F;
    private static final Interpolator INTERPOLATOR = Interpolators.fastOutSlowIn();

    /* The animation duration in milliseconds */
    private static final long DURATION = 250;

    public BoxTopsRegisterFlowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The requested params are ignored, so every screen view fills the container.
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private View currentView;
    private View viewToRemoveOnAnimationEnd;
    /**
     * Compared with Objects.equals, so whether a repeated goTo for the same step is skipped
     * depends on how the screen classes define equality.
     */
    private Object currentScreen;

    public void goTo(final BoxTopsRegisterFlowStep key, final BoxTopsRegisterFlow.GoToDirection goToDirection) {
        Preconditions.checkNotNull(key);

        Object screen;
        switch (key) {
            case SchoolView:
                screen = new BoxTopsRegisterSchoolScreen();
                break;
            case PersonalView:
                screen = new BoxTopsRegisterPersonalScreen();
                break;
            // Steps with no mapped screen only show a toast; the current screen and view stay as
            // they are.
            default:
                Toast.makeText(getContext(), "No screens for " + key, Toast.LENGTH_SHORT).show();
                return;
        }

        goTo(screen, goToDirection);
    }

    public void goTo(final Object screen, final BoxTopsRegisterFlow.GoToDirection goToDirection) {
        // The same screen as the one shown produces no new view and no animation.
        if (Objects.equals(this.currentScreen, screen)) return;

        this.currentScreen = screen;

        final View newView = Screen.createView(getContext(), this, screen);

        animate(newView, goToDirection);
    }

    private void animate(final View newView, final BoxTopsRegisterFlow.GoToDirection goToDirection) {
        // Cancelling first removes the previous outgoing view and stops running animations before
        // currentView is replaced.
        cancelPreviousAnimateRequest();

        final View existingView = currentView;
        currentView = newView;

        if (existingView == null) {
            // We have no current view, so just fade and scale the new view in.
            animateInPlace(newView);
        } else {
            viewToRemoveOnAnimationEnd = existingView;

            // A width of zero means the container has not been laid out, so the slide distance
            // would be zero. All children, including the existing view, are replaced at once.
            if (getWidth() == 0) {
                // We have no width yet, so replace our view without an animation.
                removeAllViews();
                addView(newView);
            } else {
                // A null direction is treated the same as Forwards.
                if (goToDirection == null || goToDirection == BoxTopsRegisterFlow.GoToDirection.Forwards) {
                    animateForwards(existingView, newView);
                } else {
                    animateBackwards(existingView, newView);
                }
            }
        }
    }

    private void cancelPreviousAnimateRequest() {
        // -1 means no child was marked for removal.
        int indexOfPreviousViewToRemove = -1;
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            // If the view is marked for removal, we could be mid animation...
            // actually removing the view is a side effect of the animation we are trying to cancel so remove it.
            if (view == viewToRemoveOnAnimationEnd) {
                indexOfPreviousViewToRemove = i;
                viewToRemoveOnAnimationEnd = null;
            } else {
                // If the view is not marked for removal it may or may not be animating,
                // so cancel its animation to be safe.
                view.animate().cancel();
            }
        }
        // A view was marked for removal; remove it now rather than waiting for its animation to end.
        if (indexOfPreviousViewToRemove != -1) {
            // Removal happens after the loop so child indices stay stable while iterating.
            removeViewAt(indexOfPreviousViewToRemove);
        }
    }

    private void animateInPlace(final View newView) {
        addView(newView);

        newView.setAlpha(MIN_ALPHA);
        newView.setScaleX(MIN_SCALE);
        newView.setScaleY(MIN_SCALE);

        final ViewPropertyAnimator newAnimator = newView.animate()
                .scaleX(MAX_SCALE)
                .scaleY(MAX_SCALE)
                .alpha(MAX_ALPHA);
        setCommonPropertiesAndStartAnimation(newAnimator);
    }

    private void animateForwards(final View existingView, final View newView) {
        addView(newView);

        // The new view starts a tenth of the width to the right and slides to zero. For example, a
        // width of 1080 gives a start 108 px right.
        newView.setTranslationX(getMaxTranslationX());
        newView.setAlpha(MIN_ALPHA);

        final ViewPropertyAnimator newAnimator = newView.animate()
                .alpha(MAX_ALPHA)
                .translationX(getMinTranslationX());
        setCommonPropertiesAndStartAnimation(newAnimator);

        // The outgoing view is both the animated view and the one removed when its animation ends.
        OnEndRemoveViewListener removeOnEndListener = new OnEndRemoveViewListener(existingView, existingView);
        final ViewPropertyAnimator existingAnimator = existingView.animate()
                .scaleX(MIN_SCALE)
                .scaleY(MIN_SCALE)
                .alpha(MIN_ALPHA)
                .setListener(removeOnEndListener);
        setCommonPropertiesAndStartAnimation(existingAnimator);
    }

    private void animateBackwards(final View existingView, final View newView) {
        int insertIndex = 0;
        // Index 0 places the incoming view beneath the outgoing one in drawing order, so the old
        // view fades and slides away on top of it.
        addView(newView, insertIndex, generateDefaultLayoutParams());

        newView.setAlpha(MIN_ALPHA);
        newView.setScaleX(MIN_SCALE);
        newView.setScaleY(MIN_SCALE);

        final ViewPropertyAnimator newAnimator = newView.animate()
                .scaleX(MAX_SCALE)
                .scaleY(MAX_SCALE)
                .alpha(MAX_ALPHA);
        setCommonPropertiesAndStartAnimation(newAnimator);

        OnEndRemoveViewListener removeOnEndListener = new OnEndRemoveViewListener(existingView, existingView);
        final ViewPropertyAnimator existingAnimator = existingView.animate()
                .alpha(MIN_ALPHA)
                .translationX(getMaxTranslationX())
                .setListener(removeOnEndListener);
        setCommonPropertiesAndStartAnimation(existingAnimator);
    }

    /**
     * Removes a view once its animation ends or is cancelled.
     */
    private class OnEndRemoveViewListener extends AnimatorListenerAdapter {
        /**
         * The view this listener is attached to (should be the same view we animate)
         */
        private final View setAsListenerOn;
        /**
         * This view will be removed, once the animation for the setAsListenerOn view is finished.
         */
        private final View viewToRemove;

        public OnEndRemoveViewListener(final View setAsListenerOn, final View viewToRemove) {
            this.setAsListenerOn = setAsListenerOn;
            this.viewToRemove = viewToRemove;
        }

        /**
         * A cancelled animation still removes its view, so cancelling never leaves a stale
         * outgoing view behind.
         */
        @Override public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        @Override public void onAnimationEnd(Animator animation) {
            // The view's ViewPropertyAnimator is reused by later animate() calls, so the listener
            // is detached to keep later animations on this view from removing it again.
            setAsListenerOn.animate().setListener(null);

            removeView(viewToRemove);

            // The field is cleared only if it still points at this view, so a newer mark made by a
            // later transition is kept.
            if (viewToRemoveOnAnimationEnd == viewToRemove) {
                viewToRemoveOnAnimationEnd = null;
            }
        }
    }

    /**
     * Every transition runs for 250 ms with the fast-out-slow-in curve, so incoming and outgoing
     * views finish together.
     */
    private void setCommonPropertiesAndStartAnimation(final ViewPropertyAnimator animator) {
        animator
                .setDuration(DURATION)
                .setInterpolator(INTERPOLATOR)
                .start();
    }

    private float getMaxTranslationX() {
        // The slide distance is a tenth of the current width.
        return getWidth() / 10.0F;
    }

    private long getMinTranslationX() {
        return 0L;
    }
}
