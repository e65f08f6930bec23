/*
 * Connects CheckoutCartView's recycler, arrow and title fields to their layout children and makes
 * the cart header the expand/collapse control. Each lookup fails with the quoted description when
 * its id is missing.
 */
package com.beltanix.v2.ui.checkout.review;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CheckoutCartView$$ViewBinder<T extends com.beltanix.v2.ui.checkout.review.CheckoutCartView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.cart_arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.cart_arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.cart_title, "field 'title'");
    target.title = finder.castView(view, R.id.cart_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cart_header_layout, "method 'toggleCartView'");
    // The header view is not kept in a field, so its debounced click listener stays attached after
    // unbind. Each accepted click calls toggleCartView.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toggleCartView();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the three stored fields are cleared here.
    target.recycler = null;
    target.arrow = null;
    target.title = null;
  }
}
