/*
 * Binds the summary text view of an ExpressDeliveryView and sends taps on the edit-delivery
 * control to its edit method; unbind clears only the summary field. A missing or mistyped view ID
 * makes bind fail.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ExpressDeliveryView$$ViewBinder<T extends ExpressDeliveryView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.summary = (TextView) finder.castView(
        (View) finder.findRequiredView(
            source, R.id.summary, "field 'summary'"), R.id.summary, "field 'summary'");
    ((View) finder.findRequiredView(source, R.id.editDelivery, "method 'edit'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Taps arriving too soon after the previous one are dropped by the debouncing
            // listener.
            target.edit();
          }
        });
  }

  @Override
  public void unbind(T target) {
    target.summary = null;
  }
}
