/*
 * Reacts to the outcome of a cart verification with navigation and popups. Success opens checkout,
 * geo-lock failures offer the address list, checkout-info and generic failures show the issue's
 * own error message, and ending with an error shows a generic message; each of these acts only
 * when the host activity is CartSharedHomeActivity. Cart-diff failures differ: depending on
 * ThestralManager they can also show the diff popup from other activities.
 */
package com.beltanix.v2.ui.cartshared;

import android.app.Activity;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartVerification;
import com.beltanix.cart.CartVerificationObserver;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.common.Popup;

import rx.functions.Action0;

import timber.log.Timber;

public class CartSharedVerificationObserver extends CartVerificationObserver {

  private final Activity context;
  private boolean isAlertShown;
  private final ThestralManager thestralManager;
  private final boolean isAndroidPay;

  public CartSharedVerificationObserver(Activity context, ThestralManager thestralManager) {
    this.context = context;
    this.thestralManager = thestralManager;
    this.isAndroidPay = false;
  }

  public CartSharedVerificationObserver(Activity context, ThestralManager thestralManager,boolean isAndroidPay) {
    this.context = context;
    this.thestralManager = thestralManager;
    this.isAndroidPay = isAndroidPay;
  }

  /**
   * Checkout starts only from the shared cart home screen; other hosts ignore a successful
   * verification.
   */
  @Override protected void onVerifySuccess(CartVerification verification) {
    if (context instanceof CartSharedHomeActivity) {
      CheckoutActivity.start(context);
    }
  }

  @Override protected void onCartDiffFailure(CartVerification verification) {
    // When the out-of-stock position is appstart, the diff popup shows from any host, but only if
    // diffs are present, and the tracking flag is true.
    if (thestralManager != null &&
        thestralManager.outOfStockModelPosition(ThestralManager.OutOfStockLocation
                                                                          .appstart)) {
      if(verification.diffs() != null){
        BXAnalytics.trackShowCartResolverModal(true);
        CartSharedDiffPopup.show(context,verification.diffs());
      }
    } else if (context instanceof CartSharedHomeActivity) {
      BXAnalytics.trackShowCartResolverModal(false);
      CartSharedDiffPopup.show(context,verification.diffs());
    }
  }

  @Override protected void onGeoLockFailure(CartVerification verification) {
    if (context instanceof CartSharedHomeActivity) {
      final Popup popup = Popup.createDescriptor()
          .title(context.getString(R.string.cart_verify_geo_lock_title))
          .message(context.getString(R.string.cart_verify_geo_lock_message))
          .positiveAction(context.getString(R.string.cart_verify_geo_lock_action))
          .buildPopup();

      // Tapping the positive action opens AddressListActivity.
      popup.show(context, popup.createActions()
          .positive(new Action0() {
            @Override public void call() {
              AddressListActivity.start(context);
            }
          })
          .build());
    }
  }

  @Override protected void onCheckoutInfoFailure(CartVerification verification) {
    if (context instanceof CartSharedHomeActivity) {
      showPopupForIssue(verification);
    }
  }

  @Override protected void onGenericFailure(CartVerification verification) {
    if (context instanceof CartSharedHomeActivity) {
      showPopupForIssue(verification);
    }
  }

  /**
   * A null error is a normal end and shows nothing; a non-null one is logged at debug level and
   * answered with a generic message.
   */
  @Override protected void onEnd(Throwable error) {
    if (context instanceof CartSharedHomeActivity && error != null) {
      Timber.d(error, "Verification error.");

      final Popup popup = Popup.createDescriptor()
          .message(context.getString(R.string.cart_verify_error_message))
          .buildPopup();

      popup.show(context);
    }
  }

  /**
   * The message comes from the verification's issue applied to its cart data; callers check the
   * host activity before calling this.
   */
  private void showPopupForIssue(CartVerification verification) {
    Popup.createDescriptor()
        .message(verification.issue().errorMessage(verification.cartData()))
        .positiveAction(context.getString(R.string.i_understand))
        .buildPopup()
        .show(context);
  }
}
