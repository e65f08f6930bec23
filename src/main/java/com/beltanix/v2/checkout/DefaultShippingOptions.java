/*
 * Exposes the checkout's shipping options as a component, mapping CheckoutInfo snapshots to the
 * option list or to the default option; setting the default goes to CheckoutInfo. The valueUpdates
 * stream tracks the default option, substitutes EMPTY_OPTION when there is none, and records each
 * emitted value in latestValue for lastValueUpdateResult. reset clears that cache but keeps the
 * built stream.
 */
package com.beltanix.v2.checkout;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.checkout.BXCheckoutInfo;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

final class DefaultShippingOptions implements ShippingOptions {
    /**
     * Sentinel meaning no default option, so the update stream and lastValueUpdateResult never
     * yield null.
     */
    private static final ShippingOption EMPTY_OPTION = new ShippingOption("",0D, -1, "/", false);

    private final CheckoutInfo checkoutInfo;

    private Observable<ShippingOption> valueUpdates;
    private ShippingOption latestValue;

    public DefaultShippingOptions(CheckoutInfo checkoutInfo) {this.checkoutInfo = checkoutInfo;}

    @Override
    public Observable<List<ShippingOption>> getAll() {
        return checkoutInfo
                .latest()
                .map(new Func1<BXCheckoutInfo, List<ShippingOption>>() {
                    @Override
                    public List<ShippingOption> call(BXCheckoutInfo value) {
                        return ShippingOption.allFrom(value);
                    }
                });
    }

    @Override
    public Observable<ShippingOption> getDefault() {
        return checkoutInfo
                .latest()
                .map(new Func1<BXCheckoutInfo, ShippingOption>() {
                    @Override
                    public ShippingOption call(BXCheckoutInfo value) {
                        // Passes defaultFrom's result through as is, so unlike valueUpdates this
                        // can emit null when no default exists.
                        return ShippingOption.defaultFrom(value);
                    }
                });
    }

    @Override
    public Observable<ShippingOption> setDefault(ShippingOption option) {
        return checkoutInfo.setDefaultShippingOption(option);
    }

    @Override
    public Observable<ShippingOption> valueUpdates() {
        if (valueUpdates != null) {
            return valueUpdates;
        }

        valueUpdates = checkoutInfo
                .valueUpdates()
                .map(new Func1<BXCheckoutInfo, ShippingOption>() {
                    @Override
                    public ShippingOption call(BXCheckoutInfo value) {
                        ShippingOption defaultOption = ShippingOption.defaultFrom(value);
                        // A snapshot with no default yields EMPTY_OPTION; two such snapshots in a
                        // row emit once, because both carry the same instance and
                        // distinctUntilChanged drops the repeat.
                        return defaultOption != null ? defaultOption : EMPTY_OPTION;
                    }
                })
                .doOnEach(new StubObserver<ShippingOption>() {
                    @Override
                    public void onNext(ShippingOption updateResult) {
                        // Written before share, so the cache updates once per upstream item
                        // whatever the number of subscribers.
                        latestValue = updateResult;
                    }
                })
                .share()
                .startWith(Observable.fromCallable(new Callable<ShippingOption>() {
                    @Override
                    public ShippingOption call() throws Exception {
                        // Evaluated at each subscription, so a late subscriber starts from the
                        // most recent default instead of waiting for the next update.
                        return lastValueUpdateResult();
                    }
                }))
                .distinctUntilChanged();

        return valueUpdates;
    }

    @Override
    public ShippingOption lastValueUpdateResult() {
        ShippingOption result = latestValue;
        return result == null ? EMPTY_OPTION : result;
    }

    @Override public void attachTo(Checkout.ComponentManager manager) {

    }

    @Override public void detachFrom(Checkout.ComponentManager manager) {

    }

    @Override public void reset() {
        latestValue = null;
    }
}
