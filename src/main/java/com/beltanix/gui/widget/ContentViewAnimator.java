/*
 * Switches a ViewAnimator between children chosen by view ID rather than by index. The constructor
 * reads the three IDs from styled attributes, falling back to the public constants, and sets 350
 * ms fade-in and fade-out animations. Each show method ends in displayView, which scans the
 * children for a matching ID and selects that index. The NoAnim variants clear the in and out
 * animations, switch, then put the saved ones back. The animated variants use that path whenever
 * this view itself is not VISIBLE.
 */
package com.beltanix.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import androidx.annotation.MainThread;

import com.beltanix.R;

/**
 * A {@link ViewAnimator} with animated transitions between three child views - a content view, a
 * progress view and a secondary view. The default child view IDs are:
 *
 * <ul>
 *     <li>R.id.animator_content - the content view</li>
 *     <li>R.id.animator_progress - the primary progress view</li>
 *     <li>R.id.animator_secondary - the secondary view</li>
 * </ul>
 *
 * Different resource IDs can be defined for each of the child views if needed.
 */
public class ContentViewAnimator extends ViewAnimator {

    public static final int CONTENT_ID = R.id.animator_content;
    public static final int PROGRESS_ID = R.id.animator_progress;
    public static final int SECONDARY_ID = R.id.animator_secondary;

    /**
     * Milliseconds applied to both fades, replacing the duration from the platform fade resources.
     */
    private static final int ANIM_DURATION = 350;

    /**
     * IDs that the show and is…Shown methods look up among the children; the setters can replace
     * them at any time, and a new ID applies from the next call.
     */
    protected int mContentViewId;
    protected int mProgressViewId;
    protected int mSecondaryViewId;

    /**
     * Hold the animations only between saveAndClearAnimations and restoreAnimations.
     */
    private Animation mAnimIn;
    private Animation mAnimOut;

    public ContentViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentViewAnimator, 0, 0);

        // Indices 0, 1 and 2 of the ContentViewAnimator styleable give the content, progress and
        // secondary IDs; an unset one keeps the matching default.
        mContentViewId = a.getResourceId(0, R.id.animator_content);
        mProgressViewId = a.getResourceId(1, R.id.animator_progress);
        mSecondaryViewId = a.getResourceId(2, R.id.animator_secondary);

        a.recycle();

        setInAnimation(context, android.R.anim.fade_in);
        getInAnimation().setDuration(ANIM_DURATION);

        setOutAnimation(context, android.R.anim.fade_out);
        getOutAnimation().setDuration(ANIM_DURATION);
    }

    @MainThread
    public final void setAnimatorContentId(int contentId) {
        this.mContentViewId = contentId;
    }

    @MainThread
    public final void setAnimatorProgressId(int progressId) {
        this.mProgressViewId = progressId;
    }

    @MainThread
    public final void setAnimatorSecondaryId(int secondaryId) {
        this.mSecondaryViewId = secondaryId;
    }

    /**
     * Must be followed by restoreAnimations, as each NoAnim method does, or later switches run
     * with no transitions.
     */
    private void saveAndClearAnimations() {
        mAnimIn = getInAnimation();
        mAnimOut = getOutAnimation();

        setInAnimation(null);
        setOutAnimation(null);
    }

    private void restoreAnimations() {
        setInAnimation(mAnimIn);
        setOutAnimation(mAnimOut);
    }

    @MainThread
    public final void showProgressNoAnim() {
        saveAndClearAnimations();
        displayView(mProgressViewId);
        restoreAnimations();
    }

    @MainThread
    public final void showProgress() {
        // A GONE or INVISIBLE animator switches without animation.
        if (isNotVisible()) {
            showProgressNoAnim();
        } else {
            displayView(mProgressViewId);
        }
    }

    @MainThread
    public final void showContentNoAnim() {
        saveAndClearAnimations();
        displayView(mContentViewId);
        restoreAnimations();
    }

    @MainThread
    public final void showContent() {
        if (isNotVisible()) {
            showContentNoAnim();
        } else {
            displayView(mContentViewId);
        }
    }

    @MainThread
    public final void showSecondaryNoAnim() {
        saveAndClearAnimations();
        displayView(mSecondaryViewId);
        restoreAnimations();
    }

    @MainThread
    public final void showSecondary() {
        if (isNotVisible()) {
            showSecondaryNoAnim();
        } else {
            displayView(mSecondaryViewId);
        }
    }

    private boolean isNotVisible() {
        return getVisibility() != VISIBLE;
    }

    @MainThread
    public final boolean isContentShown() {
        return getDisplayedViewId() == mContentViewId;
    }

    @MainThread
    public final boolean isSecondaryViewShown() {
        return getDisplayedViewId() == mSecondaryViewId;
    }

    @MainThread
    public final void displayView(int viewId) {
        // Asking for the child already shown does nothing.
        if (getDisplayedViewId() == viewId) {
            return;
        }

        // Example: with children content, progress and secondary at indices 0, 1 and 2, asking for
        // progress while content shows stops the loop at i = 1 and calls setDisplayedChild(1). If
        // two children share the ID, the first one wins. An ID that no child has leaves the
        // display unchanged.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getId() == viewId) {
                setDisplayedChild(i);
                return;
            }
        }
    }

    @MainThread
    public final int getDisplayedViewId() {
        // getChildAt returns null when the animator has no children, so this call needs at least
        // one child.
        return getChildAt(getDisplayedChild()).getId();
    }
}
