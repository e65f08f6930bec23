/*
 * Adapts CheckoutInfo to the BillingOptions component. Reads map the latest checkout info to
 * billing entries, while setting the default, creating and removing billing info are forwarded to
 * CheckoutInfo. valueUpdates builds one cached stream on its first call; that stream records each
 * emitted list in latestValue, which lastValueUpdateResult returns and reset clears. Attaching to
 * or detaching from a component manager does nothing.
 */
package com.beltanix.v2.checkout;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.network.request.type.BXBillingRequestAccessType;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

final class DefaultBillingOptions implements BillingOptions {

    private final CheckoutInfo checkoutInfo;
    private List<BillingInfo> latestValue;
    private Observable<List<BillingInfo>> valueUpdates;

    public DefaultBillingOptions(CheckoutInfo checkoutInfo) {
        this.checkoutInfo = checkoutInfo;
    }

    @Override
    public void attachTo(Checkout.ComponentManager manager) { }

    @Override
    public void detachFrom(Checkout.ComponentManager manager) { }

    @Override
    public Observable<List<BillingInfo>> getAll() {
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, List<BillingInfo>>() {
            @Override
            public List<BillingInfo> call(BXCheckoutInfo bxCheckoutInfo) {
                return BillingInfo.allFrom(bxCheckoutInfo);
            }
        });
    }

    @Override
    public Observable<BillingInfo> getDefault() {
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, BillingInfo>() {
            @Override
            public BillingInfo call(BXCheckoutInfo bxCheckoutInfo) {
                return BillingInfo.defaultFrom(bxCheckoutInfo);
            }
        });
    }

    @Override
    public Observable<BXCheckoutInfo> setDefault(BillingInfo wrappedValue) {
        // Only the server-side id of the chosen entry is sent.
        return checkoutInfo.setDefaultBilling(wrappedValue.getServerEntity().getId());
    }

    @Override
    public Observable<BillingInfo> create(BXBillingRequestAccessType value) {
        return checkoutInfo.createBillingInfo(value);
    }

    @Override
    public Observable<BillingInfo> remove(BillingInfo billingInfo) {
        return checkoutInfo.removeBillingInfo(billingInfo);
    }

    @Override
    public Observable<List<BillingInfo>> valueUpdates() {
        // Built once and reused afterwards. doOnEach sits before share, so latestValue is written
        // once per upstream emission rather than once per subscriber. startWith sits after share,
        // so every subscriber first receives the cached list, read at subscribe time through
        // fromCallable. distinctUntilChanged then drops the first update when it equals that list.
        if (valueUpdates != null) return valueUpdates;
        return valueUpdates = checkoutInfo.valueUpdates()
                .map(new Func1<BXCheckoutInfo, List<BillingInfo>>() {
                    @Override
                    public List<BillingInfo> call(BXCheckoutInfo bxCheckoutInfo) {
                        return BillingInfo.allFrom(bxCheckoutInfo);
                    }
                })
                .doOnEach(new StubObserver<List<BillingInfo>>() {
                    @Override
                    public void onNext(List<BillingInfo> billingInfos) {
                        latestValue = billingInfos;
                    }
                })
                .share()
                .startWith(Observable.fromCallable(new Callable<List<BillingInfo>>() {
                    @Override
                    public List<BillingInfo> call() throws Exception {
                        return lastValueUpdateResult();
                    }
                }))
                .distinctUntilChanged();
    }

    @Override
    public List<BillingInfo> lastValueUpdateResult() {
        // Returns an empty list before the first update or after reset, and never returns null.
        return latestValue == null ? Collections.<BillingInfo>emptyList() : latestValue;
    }

    @Override
    public void reset() {
        latestValue = null;
    }
}
