/*
 * Connects CheckoutDeliveryView's layout children to its fields and tap handlers for ButterKnife.
 * bind looks up each view id in the inflated source, casts it to the field's type and stores it on
 * the target. It then attaches click listeners that call the target's handlers and, on several
 * views, touch listeners that defer to target.onTouch. unbind clears the view fields again, while
 * the listeners stay on the views. The view class calls ButterKnife.bind after Dagger injection,
 * so these handlers can use the injected presenter.
 */
package com.beltanix.v2.ui.checkout.delivery;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CheckoutDeliveryView$$ViewBinder<T extends com.beltanix.v2.ui.checkout.delivery.CheckoutDeliveryView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: an id absent from the layout makes findRequiredView throw, naming
   * the field or methods given in the last argument. Renaming or removing a view in the layout
   * must therefore be mirrored here and in the view class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number_layout, "field 'phoneNumberLayout'");
    target.phoneNumberLayout = finder.castView(view, R.id.phone_number_layout, "field 'phoneNumberLayout'");
    view = finder.findRequiredView(source, R.id.phone_code_layout, "field 'phoneCodeLayout'");
    // phoneCodeLayout is declared as a plain View, so the found view is stored without a cast.
    target.phoneCodeLayout = view;
    view = finder.findRequiredView(source, R.id.phone_code_text, "field 'phoneCodeText'");
    target.phoneCodeText = finder.castView(view, R.id.phone_code_text, "field 'phoneCodeText'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.phone_code, "field 'phoneCode'");
    target.phoneCode = finder.castView(view, R.id.phone_code, "field 'phoneCode'");
    view = finder.findRequiredView(source, R.id.special_instructions, "field 'instructions'");
    target.instructions = finder.castView(view, R.id.special_instructions, "field 'instructions'");
    view = finder.findRequiredView(source, R.id.special_instructions_note, "field 'instructionsNote'");
    target.instructionsNote = finder.castView(view, R.id.special_instructions_note, "field 'instructionsNote'");
    // verify is the first of six views that carry both a click handler and a touch hook. The click
    // goes through DebouncingOnClickListener, which collapses rapid repeat taps into one call of
    // onVerify.
    view = finder.findRequiredView(source, R.id.verify_phone, "field 'verify', method 'onVerify', and method 'onTouch'");
    target.verify = finder.castView(view, R.id.verify_phone, "field 'verify'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onVerify();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      // The target's onTouch value decides whether the touch is consumed. While the view's input
      // is frozen it returns true, the view never sees the press, and onVerify is not called.
      // Otherwise it returns false and normal click handling proceeds.
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
    // verifyCode gets a click handler only, so a frozen input state does not block onVerifyCode
    // through a touch hook.
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCode' and method 'onVerifyCode'");
    target.verifyCode = finder.castView(view, R.id.verify_code, "field 'verifyCode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onVerifyCode();
      }
    });
    // From here to tipLayout the views are only stored. The view class shows, hides or fills them,
    // and none has a listener.
    view = finder.findRequiredView(source, R.id.address, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.address, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.express_layout, "field 'expressLayout'");
    target.expressLayout = finder.castView(view, R.id.express_layout, "field 'expressLayout'");
    view = finder.findRequiredView(source, R.id.delivery_layout, "field 'deliveryLayout'");
    target.deliveryLayout = finder.castView(view, R.id.delivery_layout, "field 'deliveryLayout'");
    view = finder.findRequiredView(source, R.id.tip_progressbar, "field 'tipProgressBar'");
    target.tipProgressBar = finder.castView(view, R.id.tip_progressbar, "field 'tipProgressBar'");
    view = finder.findRequiredView(source, R.id.phone_progressbar, "field 'phoneProgressBar'");
    target.phoneProgressBar = finder.castView(view, R.id.phone_progressbar, "field 'phoneProgressBar'");
    view = finder.findRequiredView(source, R.id.delivery_time_title, "field 'deliveryTimeTitle'");
    target.deliveryTimeTitle = finder.castView(view, R.id.delivery_time_title, "field 'deliveryTimeTitle'");
    view = finder.findRequiredView(source, R.id.delivery_time_subtitle, "field 'deliveryTimeSubtitle'");
    target.deliveryTimeSubtitle = finder.castView(view, R.id.delivery_time_subtitle, "field 'deliveryTimeSubtitle'");
    view = finder.findRequiredView(source, R.id.delivery_time_spinner, "field 'deliveryTimeSpinner'");
    target.deliveryTimeSpinner = finder.castView(view, R.id.delivery_time_spinner, "field 'deliveryTimeSpinner'");
    view = finder.findRequiredView(source, R.id.delivery_time_progressbar, "field 'deliveryTimesProgressBar'");
    target.deliveryTimesProgressBar = finder.castView(view, R.id.delivery_time_progressbar, "field 'deliveryTimesProgressBar'");
    view = finder.findRequiredView(source, R.id.delivery_mobile_note, "field 'deliveryMobileNote'");
    target.deliveryMobileNote = finder.castView(view, R.id.delivery_mobile_note, "field 'deliveryMobileNote'");
    view = finder.findRequiredView(source, R.id.delivery_instructions_layout, "field 'deliveryInstructionsLayout'");
    target.deliveryInstructionsLayout = finder.castView(view, R.id.delivery_instructions_layout, "field 'deliveryInstructionsLayout'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'");
    target.tipLayout = finder.castView(view, R.id.tip_layout, "field 'tipLayout'");
    // The three preset tip buttons share one pattern. A debounced click calls tip1Pressed,
    // tip2Pressed or tip3Pressed on the target, and the touch hook blocks that click while input
    // is frozen.
    view = finder.findRequiredView(source, R.id.tip_1, "field 'tip1', method 'tip1Pressed', and method 'onTouch'");
    target.tip1 = finder.castView(view, R.id.tip_1, "field 'tip1'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tip1Pressed();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
    view = finder.findRequiredView(source, R.id.tip_2, "field 'tip2', method 'tip2Pressed', and method 'onTouch'");
    target.tip2 = finder.castView(view, R.id.tip_2, "field 'tip2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tip2Pressed();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
    view = finder.findRequiredView(source, R.id.tip_3, "field 'tip3', method 'tip3Pressed', and method 'onTouch'");
    target.tip3 = finder.castView(view, R.id.tip_3, "field 'tip3'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.tip3Pressed();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
    // Tapping the custom tip message swaps it for the custom amount field. Like verifyCode, it has
    // no touch hook.
    view = finder.findRequiredView(source, R.id.custom_tip_message, "field 'customTipMessage' and method 'customTipPressed'");
    target.customTipMessage = finder.castView(view, R.id.custom_tip_message, "field 'customTipMessage'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.customTipPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.custom_tip_layout, "field 'customTipLayout'");
    target.customTipLayout = finder.castView(view, R.id.custom_tip_layout, "field 'customTipLayout'");
    // tipEditText is stored as the view's CustomTipEditText type. Its text watcher and submit
    // listener are attached later by the view, not here.
    view = finder.findRequiredView(source, R.id.custom_tip, "field 'tipEditText'");
    target.tipEditText = finder.castView(view, R.id.custom_tip, "field 'tipEditText'");
    // continueButton's click runs onContinue, which forwards the instructions and asks the
    // presenter to continue checkout. The touch hook stops this while input is frozen.
    view = finder.findRequiredView(source, R.id.continue_checkout, "field 'continueButton', method 'onContinue', and method 'onTouch'");
    target.continueButton = finder.castView(view, R.id.continue_checkout, "field 'continueButton'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onContinue();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
    // editDeliveryAddress has no field on the view, only the click that opens the address list and
    // the touch hook, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.editDeliveryAddress, "method 'onAddAddress' and method 'onTouch'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddAddress();
      }
    });
    ((View) view).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(
        View p0,
        MotionEvent p1
      ) {
        return target.onTouch();
      }
    });
  }

  /**
   * Nulls every stored view so the target no longer holds them. The listeners set in bind stay
   * attached to the views themselves and still reference the target.
   */
  @Override public void unbind(T target) {
    target.phoneNumberLayout = null;
    target.phoneCodeLayout = null;
    target.phoneCodeText = null;
    target.phoneNumber = null;
    target.phoneCode = null;
    target.instructions = null;
    target.instructionsNote = null;
    target.verify = null;
    target.verifyCode = null;
    target.addressTextView = null;
    target.expressLayout = null;
    target.deliveryLayout = null;
    target.tipProgressBar = null;
    target.phoneProgressBar = null;
    target.deliveryTimeTitle = null;
    target.deliveryTimeSubtitle = null;
    target.deliveryTimeSpinner = null;
    target.deliveryTimesProgressBar = null;
    target.deliveryMobileNote = null;
    target.deliveryInstructionsLayout = null;
    target.tipLayout = null;
    target.tip1 = null;
    target.tip2 = null;
    target.tip3 = null;
    target.customTipMessage = null;
    target.customTipLayout = null;
    target.tipEditText = null;
    target.continueButton = null;
  }
}
