/*
 * Exposes the promo codes applied to the checkout as a component, reading them from CheckoutInfo
 * snapshots; add and remove go straight to CheckoutInfo. Every mapping through
 * createPromoCodesFunc, whether from getAll or valueUpdates, also stores the list in latestValue.
 * lastValueUpdateResult reads that cache and reset clears it.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.PromoCode;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class DefaultPromoCodes implements PromoCodes {
    private final CheckoutInfo checkoutInfo;

    private Observable<List<PromoCode>> valueUpdates;
    private List<PromoCode> latestValue;

    /**
     * Shared mapper with a side effect: it returns the applied codes and caches them, possibly
     * null, in latestValue.
     */
    private final Func1<BXCheckoutInfo, List<PromoCode>> createPromoCodesFunc = new Func1<BXCheckoutInfo, List<PromoCode>>() {
        @Override public List<PromoCode> call(BXCheckoutInfo value) {
            List<PromoCode> promoCodes = value.getAppliedPromoCodes();
            return latestValue = promoCodes;
        }
    };

    public DefaultPromoCodes(CheckoutInfo checkoutInfo) {
        this.checkoutInfo = checkoutInfo;
    }

    @Override
    public Observable<List<PromoCode>> getAll() {
        return checkoutInfo
                .latest()
                .map(createPromoCodesFunc);
    }

    @Override public Observable<PromoCode> add(String promoCode) {
        return checkoutInfo.addPromoCode(promoCode);
    }

    @Override public Observable<PromoCode> remove(PromoCode promoCode) {
        return checkoutInfo.removePromoCode(promoCode);
    }

    @Override public Observable<List<PromoCode>> valueUpdates() {
        if (valueUpdates != null) {
            return valueUpdates;
        }

        // Has no startWith seed, so a subscriber's first item comes from CheckoutInfo itself;
        // distinctUntilChanged then drops repeated equal lists.
        valueUpdates =
                checkoutInfo
                .valueUpdates()
                .map(createPromoCodesFunc)
                .distinctUntilChanged();
        return valueUpdates;
    }

    @Override public List<PromoCode> lastValueUpdateResult() {
        // On an empty cache it pulls the current snapshot synchronously through Internal.instance,
        // which must already be set; if the snapshot reports null codes the cache stays null and
        // an empty list is returned.
        if (latestValue == null) {
            BXCheckoutInfo checkoutInfo = Internal.instance.latest(this.checkoutInfo);
            createPromoCodesFunc.call(checkoutInfo);
        }

        List<PromoCode> value = latestValue;
        return value == null ? Collections.<PromoCode>emptyList() : value;
    }

    @Override public void attachTo(Checkout.ComponentManager manager) {

    }

    @Override public void detachFrom(Checkout.ComponentManager manager) {

    }

    @Override public void reset() {
        latestValue = null;
    }
}
