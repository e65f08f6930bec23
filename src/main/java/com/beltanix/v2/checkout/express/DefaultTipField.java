/*
 * Derives the tip from the pricing info of the checkout, keeping the last result in tip.
 * Percentages are worked out against the parent checkout's express subtotal, which can be reached
 * only while attached to a manager; otherwise they come out as zero. set sends the amount through
 * Internal.instance.setTip and maps the resulting checkout info through saveMapFunc. valueUpdates
 * lazily builds one shared stream of checkout updates mapped to tips, started with the current tip
 * and with repeats removed.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.clientconfig.BXClientExpressConfig;
import com.beltanix.model.order.BXPriceInfo;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.Internal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

final class DefaultTipField implements TipField {

    private final CheckoutInfo checkoutInfo;

    /**
     * With pricing info, this rebuilds the tip from its amount. Without it, it keeps the previous
     * tip, or EMPTY on the first call. It only caches; emitting is left to the valueUpdates
     * stream.
     */
    private final Func1<BXCheckoutInfo, TipField.Tip> saveMapFunc = new Func1<BXCheckoutInfo, Tip>() {
        @Override
        public Tip call(BXCheckoutInfo bxCheckoutInfo) {
            BXPriceInfo priceInfo = bxCheckoutInfo == null ? null : bxCheckoutInfo.getPricingInfo();

            if (priceInfo != null) {
                double amount = priceInfo.getTipAmount();
                // The percent depends on the attachment state at the moment of mapping and is 0
                // when detached.
                tip = new Tip(amount, calculateTipPercent(amount));
            } else if (tip == null) {
                tip = Tip.EMPTY;
            }

            return tip;
        }
    };

    private final ClientConfigProvider configProvider;
    private Tip tip;
    private Observable<Tip> updatesObservable;
    private Checkout.ComponentManager componentsManager;

    DefaultTipField(CheckoutInfo checkoutInfo, ClientConfigProvider configProvider) {
        this.checkoutInfo = checkoutInfo;
        this.configProvider = configProvider;
    }

    @Override
    public List<Double> getSuggestedTipPercents() {
        // Fixed list of percentages from 0 to 30, built anew on each call; Arrays.asList gives a
        // fixed-size list.
        return Arrays.asList( 0D, 5D, 10D, 12D, 15D, 18D, 20D, 25D, 30D);
    }

    @Override
    public double defaultTipPercent() {
        BXClientExpressConfig expressConfig = configProvider.getLatestConfig().getExpress();
        if (expressConfig != null) {
            return expressConfig.getDefaultTipPercent();
        }

        // Used when the client config has no express section.
        return 12;
    }

    @Override
    public Observable<Tip> set(double tipAmount) {
        return Internal.instance
                .setTip(checkoutInfo, tipAmount)
                .map(saveMapFunc);
    }

    @Override
    public double calculateTipAmount(final double tipPercent) {
        // Example: a subtotal of 40 and a tipPercent of 15 give 40 * 15 / 100 = 6.0; when detached
        // or at 0 percent the result is 0.
        if (componentsManager == null || tipPercent == 0) {
            return 0;
        }

        return (componentsManager.parentCheckout().summary().expressSummary().subtotal() * tipPercent) / 100.0;
    }

    @Override
    public double calculateTipPercent(final double tipAmount) {
        if (componentsManager == null || tipAmount == 0) {
            return 0;
        }

        double subtotal = componentsManager.parentCheckout().summary().expressSummary().subtotal();
        // Guards against dividing by a zero subtotal, which would give an infinite or NaN percent
        // for doubles.
        if (subtotal == 0) {
            return 0;
        } else {
            // Example: an amount of 6 with a subtotal of 40 gives 6 / 0.4 = 15.0 percent.
            return tipAmount / (subtotal / 100.0);
        }
    }

    @Override
    public Observable<Boolean> isSet() {
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, Boolean>() {
            @Override
            public Boolean call(BXCheckoutInfo checkoutInfo) {
                // Mapping through saveMapFunc refreshes the cached tip as a side effect of the
                // check.
                Tip tip = saveMapFunc.call(checkoutInfo);
                return tip.isSet;
            }
        });
    }

    @Override
    public Observable<Tip> get() {
        return checkoutInfo.latest().map(saveMapFunc);
    }

    @Override
    public Tip getLatest() {
        // Computes from Internal.instance.latest(checkoutInfo) only when nothing is cached, such
        // as before the first update or after reset.
        if (tip == null) {
            return saveMapFunc.call(Internal.instance.latest(checkoutInfo));
        } else {
            return tip;
        }
    }

    @Override
    public Observable<Tip> valueUpdates() {
        if (updatesObservable != null) {
            return updatesObservable;
        }

        // share keeps one upstream subscription to the checkout updates for all subscribers;
        // startWith and distinctUntilChanged are applied after it, so each subscriber gets its own
        // starting value and its own duplicate filter.
        updatesObservable = checkoutInfo.valueUpdates().map(saveMapFunc).share();
        // fromCallable evaluates the starting tip at each subscription, so late subscribers begin
        // with the tip current at that moment.
        updatesObservable = updatesObservable.startWith(Observable.fromCallable(new Callable<Tip>() {
            @Override
            public Tip call() throws Exception {
                return lastValueUpdateResult();
            }
        }));
        updatesObservable = updatesObservable.distinctUntilChanged();

        return updatesObservable;
    }

    @Override
    public Tip lastValueUpdateResult() {
        Tip latest = getLatest();
        if (latest == null) {
            return Tip.EMPTY;
        } else {
            return latest;
        }
    }

    @Override
    public void reset() {
        // Only clears the cache, with no emission, unlike the other fields; the next getLatest
        // recomputes from the checkout info.
        tip = null;
    }

    @Override
    public void attachTo(Checkout.ComponentManager componentManager) {
        // The manager is kept only for the subtotal lookups in the percent and amount
        // calculations.
        this.componentsManager = componentManager;
    }

    @Override
    public void detachFrom(Checkout.ComponentManager componentManager) {
        this.componentsManager = null;
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
