/*
 * Turns the outcomes of a cart verification into navigation and popups for the hosting activity.
 * Each overridden callback handles one outcome. Success opens checkout, a cart diff shows the diff
 * popup, and a geo lock offers the address list. Checkout-info and generic failures show the
 * issue's message, and onEnd reports an error. Almost every branch acts only when the activity is
 * a CartActivity; the diff case can also act elsewhere when the thestral manager allows it.
 */
package com.beltanix.v2.ui.cart;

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

public class VerificationObserver extends CartVerificationObserver {

    private final Activity context;
    private final ThestralManager thestralManager;
    private final boolean isAndroidPay;

    public VerificationObserver(Activity context, ThestralManager thestralManager) {
        this.context = context;
        this.thestralManager = thestralManager;
        isAndroidPay = false;
    }

    public VerificationObserver(Activity context, ThestralManager thestralManager, boolean isAndroidPay) {
        this.context = context;
        this.thestralManager = thestralManager;
        this.isAndroidPay = isAndroidPay;
    }

    @Override
    protected void onVerifySuccess(CartVerification verification) {
        if (context instanceof CartActivity) {
            CheckoutActivity.start(context);
        }
    }

    @Override
    protected void onCartDiffFailure(CartVerification verification) {
        // When the manager places the out-of-stock modal at app start, diffs are shown from any
        // activity, but only if present, and tracked with true. Otherwise only the cart screen
        // shows them, tracked with false. A null manager takes the cart-only path.
        if (thestralManager != null && thestralManager.outOfStockModelPosition(ThestralManager.OutOfStockLocation.appstart)) {
            if (verification.diffs() != null) {
                BXAnalytics.trackShowCartResolverModal(true);
                CartDiffPopup.show(context, verification.diffs());
            }
        } else if (context instanceof CartActivity) {
            BXAnalytics.trackShowCartResolverModal(false);
            CartDiffPopup.show(context, verification.diffs());
        }
    }

    @Override
    protected void onGeoLockFailure(CartVerification verification) {
        if ((context instanceof CartActivity)) {
            Popup popup = Popup
                    .createDescriptor()
                    .title(context.getString(R.string.cart_verify_geo_lock_title))
                    .message(context.getString(R.string.cart_verify_geo_lock_message))
                    .positiveAction(context.getString(R.string.cart_verify_geo_lock_action))
                    .buildPopup();
            // The popup's positive action opens the address list from this activity.
            popup.show(
                    context,
                    popup.createActions()
                            .positive(new Action0() {
                                @Override
                                public void call() {
                                    AddressListActivity.start(context);
                                }
                            })
                            .build()
            );
        }
    }

    @Override
    protected void onCheckoutInfoFailure(CartVerification verification) {
        if (context instanceof CartActivity) {
            showPopupForIssue(verification);
        }
    }

    @Override
    protected void onGenericFailure(CartVerification verification) {
        if ((context instanceof CartActivity)) {
            showPopupForIssue(verification);
        }
    }

    private void showPopupForIssue(CartVerification verification) {
        // The message comes from the verification's issue, built from the returned cart data.
        Popup
                .createDescriptor()
                .message(verification.issue().errorMessage(verification.cartData()))
                .positiveAction(context.getString(R.string.i_understand))
                .buildPopup()
                .show(context);
    }

    @Override
    protected void onEnd(Throwable error) {
        // A null error means nothing is shown. A non-null error is logged and shown only on the
        // cart screen.
        if ((context instanceof CartActivity) && error != null) {
            Timber.d(error, "Verification error.");

            Popup.createDescriptor()
                    .message(context.getString(R.string.cart_verify_error_message))
                    .buildPopup()
                    .show(context);
        }
    }
}
