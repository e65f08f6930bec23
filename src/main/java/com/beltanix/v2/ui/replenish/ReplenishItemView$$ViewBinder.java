/*
 * Connects the views of an inflated ReplenishItemView layout to the view's fields and wires its
 * click handlers, then clears those fields on unbind. bind looks up each id through the finder and
 * casts the result to the field's type. Where an id also carries a method, it attaches a
 * DebouncingOnClickListener that calls that method on the target. The add_button, remove_button
 * and snooze_button ids get a click handler but no field. unbind sets the sixteen view fields back
 * to null.
 */
package com.beltanix.v2.ui.replenish;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class ReplenishItemView$$ViewBinder<T extends com.beltanix.v2.ui.replenish.ReplenishItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings only label error messages; findRequiredView throws when an id is
   * absent from source, so every id listed here must exist in the layout. The single view local is
   * reused, and each castView and setOnClickListener acts on the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
    target.brandName = finder.castView(view, R.id.brand_name, "field 'brandName'");
    view = finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
    target.extendedInfo1 = finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");
    view = finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
    target.extendedInfo2 = finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.separator, "field 'separator'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe, "field 'swipeLayout'");
    // main_wrapper backs both a field and a click method, so the listener goes on the same view
    // that was just cast into target.mainWrapper, before view is reassigned.
    view = finder.findRequiredView(source, R.id.main_wrapper, "field 'mainWrapper' and method 'mainPressed'");
    target.mainWrapper = finder.castView(view, R.id.main_wrapper, "field 'mainWrapper'");
    // The debouncing wrapper drops a second click that arrives before the first has been released,
    // so a quick double tap calls mainPressed only once; target is captured because it is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mainPressed();
      }
    });
    ;
    view = finder.findRequiredView(source, R.id.left_wrapper, "field 'leftWrapper'");
    target.leftWrapper = finder.castView(view, R.id.left_wrapper, "field 'leftWrapper'");
    view = finder.findRequiredView(source, R.id.right_wrapper, "field 'rightWrapper'");
    target.rightWrapper = finder.castView(view, R.id.right_wrapper, "field 'rightWrapper'");
    view = finder.findRequiredView(source, R.id.layout_product_info_holder, "field 'productInformationWrapper'");
    target.productInformationWrapper = finder.castView(view, R.id.layout_product_info_holder, "field 'productInformationWrapper'");
    view = finder.findRequiredView(source, R.id.new_add_to_cart_layout, "field 'newAddToCartLayout'");
    target.newAddToCartLayout = finder.castView(view, R.id.new_add_to_cart_layout, "field 'newAddToCartLayout'");
    // The new add-to-cart button's click goes to newAddToCartPressed, which forwards to addToCart
    // and the row's listener.
    view = finder.findRequiredView(source, R.id.new_add_to_cart_button, "field 'newAddToCartButton' and method 'newAddToCartPressed'");
    target.newAddToCartButton = finder.castView(view, R.id.new_add_to_cart_button, "field 'newAddToCartButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newAddToCartPressed();
      }
    });
    ;
    // The not-now and remove buttons of the new layout route to methods that delegate to
    // snoozePressed and removePressed.
    view = finder.findRequiredView(source, R.id.new_not_now_button, "field 'newNotNowButton' and method 'newNotNowButtonPressed'");
    target.newNotNowButton = finder.castView(view, R.id.new_not_now_button, "field 'newNotNowButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newNotNowButtonPressed();
      }
    });
    ;
    view = finder.findRequiredView(source, R.id.new_ssu_button_layout, "field 'newSSUButtonHolderRelativeLayout'");
    target.newSSUButtonHolderRelativeLayout = finder.castView(view, R.id.new_ssu_button_layout, "field 'newSSUButtonHolderRelativeLayout'");
    view = finder.findRequiredView(source, R.id.new_remove_button, "field 'newRemoveButton' and method 'newRemoveButtonPressed'");
    target.newRemoveButton = finder.castView(view, R.id.new_remove_button, "field 'newRemoveButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newRemoveButtonPressed();
      }
    });
    ;
    // add_button has only a method binding, so there is no field for it and unbind has nothing to
    // clear; the bound addPressed does nothing, and adding happens through the reveal listener set
    // in onFinishInflate.
    view = finder.findRequiredView(source, R.id.add_button, "method 'addPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPressed();
      }
    });
    ;
    // remove_button and snooze_button, like add_button, are found only to attach click handlers.
    view = finder.findRequiredView(source, R.id.remove_button, "method 'removePressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removePressed();
      }
    });
    ;
    view = finder.findRequiredView(source, R.id.snooze_button, "method 'snoozePressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.snoozePressed();
      }
    });
    ;
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views and
   * still point at target.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.brandName = null;
    target.extendedInfo1 = null;
    target.extendedInfo2 = null;
    target.separator = null;
    target.productPrice = null;
    target.swipeLayout = null;
    target.mainWrapper = null;
    target.leftWrapper = null;
    target.rightWrapper = null;
    target.productInformationWrapper = null;
    target.newAddToCartLayout = null;
    target.newAddToCartButton = null;
    target.newNotNowButton = null;
    target.newSSUButtonHolderRelativeLayout = null;
    target.newRemoveButton = null;
  }
}
