/*
 * Membership checkout component that keeps no state of its own: attach, detach and reset do
 * nothing, lastValueUpdateResult and valueUpdates return null, and refreshCheckoutInfo forces a
 * refresh on the CheckoutInfo given at construction.
 */
package com.beltanix.v2.checkout;

import rx.Observable;

final class DefaultCheckoutMembership implements CheckoutMembership {

    private final CheckoutInfo checkoutInfo;

    public DefaultCheckoutMembership(CheckoutInfo checkoutInfo) {
        this.checkoutInfo = checkoutInfo;
    }

    @Override
    public void attachTo(Checkout.ComponentManager manager) {
        //nothing to do
    }

    @Override
    public void detachFrom(Checkout.ComponentManager manager) {
        //nothing to do
    }

    @Override
    public CheckoutMembership lastValueUpdateResult() {
        return null;
    }

    @Override
    public Observable<CheckoutMembership> valueUpdates() {
        return null;
    }

    @Override
    public void reset() {
        //nothing to do
    }

    @Override
    public void refreshCheckoutInfo() {
        checkoutInfo.forceRefresh();
    }
}
