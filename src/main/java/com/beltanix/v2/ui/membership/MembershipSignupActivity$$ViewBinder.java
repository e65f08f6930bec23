/*
 * Connects MembershipSignupActivity to its inflated layout. bind looks up each required view by id
 * and casts it to the field's type. It attaches debounced click listeners that call the activity's
 * editPaymentPressed, addPaymentPressed and submitPressed handlers. unbind clears the same twelve
 * fields, so bind must run after the layout is set and before any handler or field is used.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * A view injector for {@link MembershipSignupActivity} that injects its {@link
 * butterknife.Bind Bind}-annotated members.
 */
public class MembershipSignupActivity$$ViewBinder<T extends MembershipSignupActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from the
   * layout, so a missing view surfaces at bind time rather than as a later null dereference.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.topMessage = finder.castView((View) finder.findRequiredView(source, R.id.top_message, "field 'topMessage'"), R.id.top_message, "field 'topMessage'");
    target.paymentText = finder.castView((View) finder.findRequiredView(source, R.id.payment_text, "field 'paymentText'"), R.id.payment_text, "field 'paymentText'");
    // Holds views that need both a field assignment and a click listener, so the lookup is done
    // once per view and reused for both.
    View view;
    view = (View) finder.findRequiredView(source, R.id.payment_button, "field 'paymentButton' and method 'editPaymentPressed'");
    target.paymentButton = finder.castView(view, R.id.payment_button, "field 'paymentButton'");
    // The debouncing listener collapses rapid repeat taps, so editPaymentPressed runs once per
    // burst instead of opening the payment list several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editPaymentPressed();
      }
    });
    target.paymentProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.payment_progressbar, "field 'paymentProgressBar'"), R.id.payment_progressbar, "field 'paymentProgressBar'");
    // The field is a plain View, so no cast is needed; the same reference then receives the click
    // listener.
    target.paymentAddNewLayout = (View) finder.findRequiredView(source, R.id.payment_add_new_layout, "field 'paymentAddNewLayout' and method 'addPaymentPressed'");
    target.paymentAddNewLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPaymentPressed();
      }
    });
    target.cartLayout = (View) finder.findRequiredView(source, R.id.cart_layout, "field 'cartLayout'");
    target.cartItem = finder.castView((View) finder.findRequiredView(source, R.id.cart_item, "field 'cartItem'"), R.id.cart_item, "field 'cartItem'");
    target.cartPrice = finder.castView((View) finder.findRequiredView(source, R.id.cart_price, "field 'cartPrice'"), R.id.cart_price, "field 'cartPrice'");
    target.submitLayout = (View) finder.findRequiredView(source, R.id.submit_layout, "field 'submitLayout'");
    target.submitProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.submit_progress, "field 'submitProgressBar'"), R.id.submit_progress, "field 'submitProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitPressed'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    // The submit handler is also debounced, which keeps a double tap from starting two join
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitPressed();
      }
    });
  }

  /**
   * Only the fields are nulled; listeners stay attached to the views, which go away with the
   * layout.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.topMessage = null;
    target.paymentText = null;
    target.paymentButton = null;
    target.paymentProgressBar = null;
    target.paymentAddNewLayout = null;
    target.cartLayout = null;
    target.cartItem = null;
    target.cartPrice = null;
    target.submitLayout = null;
    target.submitProgressBar = null;
    target.submitButton = null;
  }
}
