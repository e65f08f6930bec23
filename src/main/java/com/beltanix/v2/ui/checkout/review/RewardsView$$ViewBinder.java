/*
 * Binds a RewardsView's toggle button, display text and progress bar by resource id, and wires the
 * toggle to toggleRewardsApply() through a debouncing click listener.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class RewardsView$$ViewBinder<T extends RewardsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toggle is looked up once and used both as the field value and as the click source; the
    // description names both uses in case it is missing.
    view = (View) finder.findRequiredView(source, R.id.toggle, "field 'toggle' and method 'toggleRewardsApply'");
    target.toggle = finder.castView(view, R.id.toggle, "field 'toggle'");
    // Rapid repeat taps on the toggle are debounced into a single toggleRewardsApply() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleRewardsApply();
      }
    });
    target.display = finder.castView((View) finder.findRequiredView(source, R.id.display, "field 'display'"), R.id.display, "field 'display'");
    target.progress = finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progress'"), R.id.progressbar, "field 'progress'");
  }

  /**
   * All three field references are cleared, but the toggle keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.toggle = null;
    target.display = null;
    target.progress = null;
  }
}
