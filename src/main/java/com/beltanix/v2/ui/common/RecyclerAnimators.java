/*
 * Builds a DefaultItemAnimator with change animations turned off, so item updates redraw in place
 * without the change cross-fade.
 */
package com.beltanix.v2.ui.common;

import androidx.recyclerview.widget.DefaultItemAnimator;

public final class RecyclerAnimators {

    public static DefaultItemAnimator defaultWithoutChangeAnimations() {
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        return animator;
    }

    private RecyclerAnimators() {
    }
}
