/*
 * Frame that shows one screen at a time and animates between them. Calling goTo with a drawer item
 * id maps it to a screen object and records a page view. Calling goTo with a screen skips it if it
 * equals the current one; otherwise it builds the view, gives its toolbar to the listener and
 * animates the switch. The outgoing view is tracked in viewToRemoveOnAnimationEnd until its exit
 * animation ends or a new transition removes it at once.
 */
package com.beltanix.v2.ui.home;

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

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.util.Objects;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.YourAccountScreen;
import com.beltanix.v2.ui.account.help.HelpScreen;
import com.beltanix.v2.ui.account.order.YourOrdersScreen;
import com.beltanix.v2.ui.account.setup.InviteFriendsScreen;
import com.beltanix.v2.ui.common.Interpolators;
import com.beltanix.v2.ui.home.news.NewsScreen;

public final class HomeContainer extends FrameLayout {

    /**
     * Animation length in milliseconds, shared by every transition.
     */
    private static final long DURATION = 250;
    private static final float MAX_SCALE = 1F;
    private static final float MIN_SCALE = 0.9F;
    private static final float MAX_ALPHA = 1F;
    private static final float MIN_ALPHA = 0F;
    private static final Interpolator INTERPOLATOR = Interpolators.fastOutSlowIn();

    /**
     * Compared with Objects.equals, so screen equality decides whether a goTo call is ignored.
     */
    private Object currentScreen;
    private View currentView;
    /**
     * View whose exit animation is still running; apart from currentView, it is the only child
     * expected in the container.
     */
    private View viewToRemoveOnAnimationEnd;
    private ToolbarListener listener;

    public HomeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before any goTo whose new view has a toolbar, since goTo calls the listener
     * without a null check.
     */
    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Every child is forced to match the parent, whatever params were passed in.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void goTo(@IdRes int whichDrawerItem, GoToDirection direction) {
        Preconditions.checkNotNull(whichDrawerItem);
        final Object screen;
        switch (whichDrawerItem) {
            case R.id.item_home: {
                screen = new HomeScreen();
                BXAnalytics.trackPageView("Home");
                break;
            }
            case R.id.item_account: {
                screen = new YourAccountScreen();
                BXAnalytics.trackPageView("Account");
                break;
            }
            case R.id.item_orders: {
                screen = new YourOrdersScreen();
                BXAnalytics.trackPageView("Orders");
                break;
            }
            case R.id.item_help: {
                screen = new HelpScreen();
                BXAnalytics.trackPageView("Help");
                break;
            }
            case R.id.item_news: {
                screen = new NewsScreen();
                BXAnalytics.trackPageView("News");
                break;
            }
            // Invite is the only mapped item that opens without a page-view event.
            case R.id.item_invite: {
                screen = new InviteFriendsScreen();
                break;
            }
            // Unknown ids show a toast and leave the current screen untouched.
            default: {
                Toast.makeText(getContext(), "No screens for " + whichDrawerItem, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        goTo(screen, direction);
    }

    public void goTo(Object screen, GoToDirection direction) {
        // The page view has already been tracked by the id overload even when this returns early.
        if (Objects.equals(currentScreen, screen)) {
            return;
        }
        currentScreen = screen;
        View view = Screen.createView(getContext(), this, screen);
        // If the new view has no view with the screen's toolbar id, findViewById returns null and
        // the listener is not called.
        Toolbar mToolbar = ((Toolbar) view.findViewById(Screen.getToolbarIdOf(screen)));
        if (mToolbar != null) {
            listener.setUpToolBar(mToolbar, screen);
        }
        animate(view, direction);
    }

    private void animate(View toView, GoToDirection direction) {
        // Any pending transition is finished first, so the container holds at most the current
        // view and one outgoing view.
        cancelPreviousAnimateRequest();
        final View fromView = currentView;
        this.currentView = toView;
        // First screen: there is nothing to swap out, so the view just fades and scales in.
        if (fromView == null) {
            animateInPlace(toView);
            return;
        }

        viewToRemoveOnAnimationEnd = fromView;
        // If this view is not laid out yet, the views are swapped without animation.
        if (getWidth() == 0) {
            removeAllViews();
            addView(toView);
            return;
        }
        // A null direction is treated as Forwards.
        if (direction == null || direction == GoToDirection.Forwards) {
            animateForwards(fromView, toView);
        } else {
            animateBackwards(fromView, toView);
        }
    }

    /**
     * The outgoing view of the previous transition is removed immediately. Animations on the other
     * children are cancelled, which leaves them at their current values, and the new animation
     * continues from there.
     */
    private void cancelPreviousAnimateRequest() {
        int indexToRemove = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == viewToRemoveOnAnimationEnd) {
                viewToRemoveOnAnimationEnd = null;
                indexToRemove = i;
            } else {
                child.animate().cancel();
            }
        }
        if (indexToRemove != -1) {
            removeViewAt(indexToRemove);
        }
    }

    private void animateInPlace(View view) {
        addView(view);
        view.setAlpha(MIN_ALPHA);
        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);
        setCommonPropertiesAndStartAnimation(view.animate()
                .scaleX(MAX_SCALE)
                .scaleY(MAX_SCALE)
                .alpha(MAX_ALPHA)
        );
    }

    public void animateForwards(final View fromView, View toView) {
        addView(toView);
        // Starts the new view a tenth of the width to the right; at 1080 px wide that is 108 px,
        // and it slides back to 0.
        toView.setTranslationX(getMaxTranslationX());
        toView.setAlpha(MIN_ALPHA);
        setCommonPropertiesAndStartAnimation(toView.animate()
                .alpha(MAX_ALPHA)
                .translationX(getMinTranslationX())
        );
        setCommonPropertiesAndStartAnimation(fromView.animate()
                .scaleX(MIN_SCALE)
                .scaleY(MIN_SCALE)
                .alpha(MIN_ALPHA)
                .setListener(new OnEndRemoveViewListener(fromView, fromView))
        );
    }

    private void animateBackwards(View fromView, View toView) {
        // Inserted at index 0 so the new view is drawn beneath the outgoing view, which slides off
        // on top of it.
        addView(toView, 0, generateDefaultLayoutParams());
        toView.setAlpha(MIN_ALPHA);
        toView.setScaleX(MIN_SCALE);
        toView.setScaleY(MIN_SCALE);
        setCommonPropertiesAndStartAnimation(toView.animate()
                .scaleX(MAX_SCALE)
                .scaleY(MAX_SCALE)
                .alpha(MAX_ALPHA)
        );
        setCommonPropertiesAndStartAnimation(fromView.animate()
                .alpha(MIN_ALPHA)
                .translationX(getMaxTranslationX())
                .setListener(new OnEndRemoveViewListener(fromView, fromView))
        );
    }

    private void setCommonPropertiesAndStartAnimation(ViewPropertyAnimator animation) {
        animation.setDuration(DURATION)
                .setInterpolator(INTERPOLATOR)
                .start();
    }

    private float getMaxTranslationX() {
        return getWidth() / 10F;
    }

    private long getMinTranslationX() {
        return 0;
    }

    /**
     * Both call sites pass the same view for setAsListenerOn and viewToRemove.
     */
    private class OnEndRemoveViewListener extends AnimatorListenerAdapter {

        private final View setAsListenerOn;
        private final View viewToRemove;

        public OnEndRemoveViewListener(View setAsListenerOn, View viewToRemove) {
            this.setAsListenerOn = setAsListenerOn;
            this.viewToRemove = viewToRemove;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled animation is treated like one that finished, so the view is removed
            // either way.
            onAnimationEnd(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The per-view animator keeps its listener, so it is cleared here; otherwise later
            // animations of this view would run this removal again.
            setAsListenerOn.animate().setListener(null);
            removeView(viewToRemove);
            // The field is only cleared if it still points at this view, since a newer transition
            // may already have replaced it.
            if (viewToRemoveOnAnimationEnd == viewToRemove) {
                viewToRemoveOnAnimationEnd = null;
            }
        }
    }

    public interface ToolbarListener {
        void setUpToolBar(Toolbar toolbar, Object page);
    }

    public enum GoToDirection {
        Forwards,
        Backwards
    }
}
