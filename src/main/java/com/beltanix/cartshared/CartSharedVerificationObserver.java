/*
 * Routes each CartVerification to exactly one hook, so a subclass overrides only the outcomes it
 * needs while the empty defaults ignore the rest. Completion and error both end in onEnd, where a
 * null throwable means normal completion.
 */
package com.beltanix.cartshared;

import com.beltanix.cart.CartVerification;

import rx.Observer;

/**
 * A CartVerification Observer designed to be extended by observers that want to restrict the
 * onNext but still need onCompleted ( onError )
 */
public class CartSharedVerificationObserver implements Observer<CartVerification> {

  @Override public final void onCompleted() {
    onEnd(null);
  }

  @Override public final void onError(Throwable e) {
    onEnd(e);
  }

  @Override public final void onNext(CartVerification verification) {
    // Priority order: a cart-diff issue with at least one diff beats geo-lock, which beats a
    // required checkout-info update; any other issue goes to onGenericFailure. A cart-diff flag
    // with a null or empty diff list falls through.
    if (verification.hasIssues()) {
      if (verification.hasCartDiffIssue() && verification.diffs() != null && verification.diffs()
          .size() > 0) {
        onCartDiffFailure(verification);
      } else if (verification.hasGeoLockedIssue()) {
        onGeoLockFailure(verification);
      } else if (verification.isCheckoutInfoUpdateRequired()) {
        onCheckoutInfoFailure(verification);
      } else {
        onGenericFailure(verification);
      }
    } else {
      onVerifySuccess(verification);
    }
  }

  protected void onEnd(Throwable message) {

  }

  protected void onVerifySuccess(CartVerification verification) {

  }

  protected void onGeoLockFailure(CartVerification verification) {

  }

  @SuppressWarnings("UnusedParameters")
  protected void onCheckoutInfoFailure(CartVerification verification) {

  }

  protected void onGenericFailure(CartVerification verification) {

  }

  protected void onCartDiffFailure(CartVerification verification) {

  }
}
