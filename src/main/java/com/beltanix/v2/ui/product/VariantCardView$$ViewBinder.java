/*
 * Looks up each view by id in the inflated card, casts it into the matching VariantCardView field,
 * and attaches debounced click listeners that call the card's two handlers; unbind drops the view
 * references. findRequiredView fails with the given description when an id is missing, and
 * castView fails when the view has another type, so the layout must hold all six ids with these
 * widget types.
 */
package com.beltanix.v2.ui.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class VariantCardView$$ViewBinder<T extends com.beltanix.v2.ui.product.VariantCardView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.new_add_to_cart_button, "field 'newAddToCartButton' and method 'doAction2Click'");
    target.newAddToCartButton = (Button) finder.castView(view, R.id.new_add_to_cart_button, "field 'newAddToCartButton'");
    // The debouncing base class drops a rapid repeat tap before it reaches doAction2Click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doAction2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBarAdd, "field 'progressBarAdd'");
    target.progressBarAdd = (ProgressBar) finder.castView(view, R.id.progressBarAdd, "field 'progressBarAdd'");
    // Registered on the card itself, so taps on its non-clickable parts open product details.
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCardClick();
      }
    });
  }

  /**
   * Only view references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.description = null;
    target.price = null;
    target.newAddToCartButton = null;
    target.progressBarAdd = null;
  }
}
