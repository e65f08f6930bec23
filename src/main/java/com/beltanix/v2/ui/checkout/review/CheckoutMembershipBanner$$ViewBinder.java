/*
 * Connects the banner's three child views from its inflated layout and routes taps on the bottom
 * text to membershipClicked; unbind clears the view fields again.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CheckoutMembershipBanner$$ViewBinder<T extends com.beltanix.v2.ui.checkout.review.CheckoutMembershipBanner> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so the layout must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.membership_icon, "field 'membershipIcon'");
    target.membershipIcon = finder.castView(view, R.id.membership_icon, "field 'membershipIcon'");
    view = finder.findRequiredView(source, R.id.membership_top_line, "field 'membershipTopText'");
    target.membershipTopText = finder.castView(view, R.id.membership_top_line, "field 'membershipTopText'");
    view = finder.findRequiredView(source, R.id.membership_bottom_line, "field 'membershipBottomText' and method 'membershipClicked'");
    target.membershipBottomText = finder.castView(view, R.id.membership_bottom_line, "field 'membershipBottomText'");
    // The debouncing listener ignores taps that arrive in quick succession, so a fast double tap
    // calls membershipClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.membershipClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the field references are cleared; the click listener stays attached to the view itself.
    target.membershipIcon = null;
    target.membershipTopText = null;
    target.membershipBottomText = null;
  }
}
