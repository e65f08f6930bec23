/*
 * Binds the header view's five widget fields to views found by id in source, and wires a click on
 * the "more" text to onDeliveryTimes. unbind clears the same five fields. findRequiredView throws
 * when an id is absent, and the description string names the field it was looked up for.
 */
package com.beltanix.v2.ui.home.express;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ExpressDeliveryHeaderView$$ViewBinder<T extends ExpressDeliveryHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.expressHeaderTitle, "field 'expressHeaderTitle'");
    target.expressHeaderTitle = finder.castView(view, R.id.expressHeaderTitle, "field 'expressHeaderTitle'");
    view = finder.findRequiredView(source, R.id.expressNextTitle, "field 'expressNextTitle'");
    target.expressNextTitle = finder.castView(view, R.id.expressNextTitle, "field 'expressNextTitle'");
    view = finder.findRequiredView(source, R.id.expressDeliveryTime, "field 'expressDeliveryTime'");
    target.expressDeliveryTime = finder.castView(view, R.id.expressDeliveryTime, "field 'expressDeliveryTime'");
    // One lookup serves both the moreDeliveryText field and the click handler, so the description
    // mentions both.
    view = finder.findRequiredView(source, R.id.more_delivery_text, "field 'moreDeliveryText' and method 'onDeliveryTimes'");
    target.moreDeliveryText = finder.castView(view, R.id.more_delivery_text, "field 'moreDeliveryText'");
    // The debouncing listener ignores repeated taps that arrive before the current click has been
    // handled, so onDeliveryTimes is not started several times by a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onDeliveryTimes();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener set in bind stays on the view.
    target.progressBar = null;
    target.expressHeaderTitle = null;
    target.expressNextTitle = null;
    target.expressDeliveryTime = null;
    target.moreDeliveryText = null;
  }
}
