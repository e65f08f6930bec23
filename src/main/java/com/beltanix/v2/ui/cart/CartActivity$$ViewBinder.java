/*
 * ButterKnife binder that finds each view of the cart layout by id, stores it in the matching
 * CartActivity field, and wires touch and click listeners to the activity's methods. bind must run
 * after the layout is set as content; onCreate calls ButterKnife.bind(this) right after
 * setContentView. Every lookup is required, so a layout missing any of these ids fails inside bind
 * instead of leaving a field null. unbind clears the same fields again.
 */
package com.beltanix.v2.ui.cart;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartActivity$$ViewBinder<T extends com.beltanix.v2.ui.cart.CartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the exception thrown when the id is absent or the
    // view has the wrong type.
    view = finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.cva, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler' and method 'isRecyclerTouchDisabled'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    // Returning true from onTouch consumes the event, so the recycler ignores touches while
    // target.isRecyclerTouchDisabled() is true, which is while a cart verification request is
    // pending.
    view.setOnTouchListener(new android.view.View.OnTouchListener() {
      @Override
      public boolean onTouch(
        android.view.View p0,
        android.view.MotionEvent p1
      ) {
        return target.isRecyclerTouchDisabled();
      }
    });
    view = finder.findRequiredView(source, R.id.subtotal, "field 'subtotal'");
    target.subtotal = finder.castView(view, R.id.subtotal, "field 'subtotal'");
    view = finder.findRequiredView(source, R.id.checkout, "field 'checkout' and method 'checkout'");
    target.checkout = finder.castView(view, R.id.checkout, "field 'checkout'");
    // After a click, debounced listeners ignore further clicks until a re-enable callback posted
    // on the clicked view runs, so a fast double tap calls checkout only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // checkout itself also returns early while a verification is pending.
          target.checkout();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.checkout_button, "field 'checkoutButton'");
    target.checkoutButton = finder.castView(view, R.id.checkout_button, "field 'checkoutButton'");
    view = finder.findRequiredView(source, R.id.cartshared_picker_view, "field 'cartSharedPickerView'");
    target.cartSharedPickerView = finder.castView(view, R.id.cartshared_picker_view, "field 'cartSharedPickerView'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.text_empty, "field 'emptyText'");
    view = finder.findRequiredView(source, R.id.start_shopping, "field 'startShoppingButton' and method 'startShopping'");
    target.startShoppingButton = finder.castView(view, R.id.start_shopping, "field 'startShoppingButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.startShopping();
        }
      });
    view = finder.findRequiredView(source, R.id.start_cartshared, "field 'startNewCartSharedButton' and method 'startNewCartShared'");
    target.startNewCartSharedButton = finder.castView(view, R.id.start_cartshared, "field 'startNewCartSharedButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.startNewCartShared();
        }
      });
    view = finder.findRequiredView(source, R.id.membership_layout, "field 'membershipLayout'");
    // membershipLayout is declared as a plain View, so it is assigned without a cast.
    target.membershipLayout = view;
    view = finder.findRequiredView(source, R.id.membership_icon, "field 'membershipIcon'");
    target.membershipIcon = finder.castView(view, R.id.membership_icon, "field 'membershipIcon'");
    view = finder.findRequiredView(source, R.id.membership_text, "field 'membershipText'");
    target.membershipText = finder.castView(view, R.id.membership_text, "field 'membershipText'");
    // Only the link text, not the whole membership layout, triggers membershipClicked.
    view = finder.findRequiredView(source, R.id.membership_link_text, "field 'membershipLinkText' and method 'membershipClicked'");
    target.membershipLinkText = finder.castView(view, R.id.membership_link_text, "field 'membershipLinkText'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.membershipClicked();
        }
      });
    // The click listener for boxedPassView is set in CartActivity.onCreate, not here.
    view = finder.findRequiredView(source, R.id.boxed_pass_view, "field 'boxedPassView'");
    target.boxedPassView = finder.castView(view, R.id.boxed_pass_view, "field 'boxedPassView'");
    view = finder.findRequiredView(source, R.id.boxed_pass_left_label, "field 'boxedPassLeftLabel'");
    target.boxedPassLeftLabel = finder.castView(view, R.id.boxed_pass_left_label, "field 'boxedPassLeftLabel'");
    view = finder.findRequiredView(source, R.id.boxed_pass_right_label, "field 'boxedPassRightLabel'");
    target.boxedPassRightLabel = finder.castView(view, R.id.boxed_pass_right_label, "field 'boxedPassRightLabel'");
    view = finder.findRequiredView(source, R.id.boxed_pass_arrow_image, "field 'boxedPassArrow'");
    target.boxedPassArrow = finder.castView(view, R.id.boxed_pass_arrow_image, "field 'boxedPassArrow'");
  }

  @Override
  public void unbind(T target) {
    // The fields are nulled so the activity no longer references the views. The listeners set in
    // bind stay on the views and still hold the target.
    target.viewAnimator = null;
    target.recycler = null;
    target.subtotal = null;
    target.checkout = null;
    target.progressBar = null;
    target.checkoutButton = null;
    target.cartSharedPickerView = null;
    target.emptyText = null;
    target.startShoppingButton = null;
    target.startNewCartSharedButton = null;
    target.membershipLayout = null;
    target.membershipIcon = null;
    target.membershipText = null;
    target.membershipLinkText = null;
    target.boxedPassView = null;
    target.boxedPassLeftLabel = null;
    target.boxedPassRightLabel = null;
    target.boxedPassArrow = null;
  }
}
