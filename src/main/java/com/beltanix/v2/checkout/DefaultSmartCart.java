/*
 * Hands smart-cart variant handling to CheckoutInfo. Adding and removing a variant return
 * CheckoutInfo's observable of the resulting BXCheckoutInfo. The applied-check and the
 * applied-list queries are answered synchronously by CheckoutInfo.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.smartcart.BXSmartVariant;

import java.util.ArrayList;

import rx.Observable;

final class DefaultSmartCart implements SmartCart {
    private final CheckoutInfo checkoutInfo;

    private SmartCart latestValue;

    public DefaultSmartCart(CheckoutInfo parent) {
        checkoutInfo = parent;
    }

    @Override public Observable<BXCheckoutInfo> addVariant(BXSmartVariant smartVariant) {
        return checkoutInfo.addSmartCartVariant(smartVariant);
    }

    @Override public Observable<BXCheckoutInfo> removeVariant(BXSmartVariant smartVariant) {
        return checkoutInfo.removeSmartCartVariant(smartVariant);
    }

    @Override public Observable<SmartCart> valueUpdates() {
        return null;
    }

    @Override public SmartCart lastValueUpdateResult() {
        return null;
    }

    @Override public void attachTo(Checkout.ComponentManager manager) {

    }

    @Override public void detachFrom(Checkout.ComponentManager manager) {

    }

    @Override public void reset() {
        latestValue = null;
    }

    @Override
    public boolean isSmartCartVariantApplied(BXSmartVariant smartVariant) {
        // Answered synchronously by CheckoutInfo, with no observable involved.
        return checkoutInfo.isSmartCartVariantApplied(smartVariant);
    }

    @Override
    public ArrayList<BXSmartVariant> getAppliedSmartCartVariants() {
        return checkoutInfo.getSmartCartVariants();
    }
}
