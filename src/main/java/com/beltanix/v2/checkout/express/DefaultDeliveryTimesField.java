/*
 * Builds the express delivery-times value from the latest checkout info and the latest
 * delivery-times holder value, caches it, and publishes each change. The constructor subscribes to
 * both sources right away, so no attach step is needed. Every new checkout info or holder value is
 * paired with the other source's last value and passed to saveMapFunc, which stores and emits the
 * result only when it differs from the cached one. get and getLatest also go through saveMapFunc,
 * so reading can update the cache and emit. reset clears the cache and emits EMPTY.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.Internal;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.DeliveryTimesHolder;
import com.beltanix.v2.express.ExpressDeliveryTimes;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

final class DefaultDeliveryTimesField implements DeliveryTimesField {

    private final CheckoutInfo checkoutInfo;
    private final DeliveryTimesHolder deliveryTimesHolder;

    /**
     * Builds times with ExpressDeliveryTimes.from and returns the cached value, which equals the
     * freshly built one after the call. It only stores and emits when the result is new, so
     * repeated inputs cause no duplicate emissions on updatesSubject.
     */
    private final Func2<BXCheckoutInfo, BXExpressDeliveryTimes, ExpressDeliveryTimes>
            saveMapFunc = new Func2<BXCheckoutInfo, BXExpressDeliveryTimes, ExpressDeliveryTimes>() {
        @Override
        public ExpressDeliveryTimes call(BXCheckoutInfo checkoutInfo, BXExpressDeliveryTimes deliveryTimes) {
            ExpressDeliveryTimes checkoutDeliveryTimes = ExpressDeliveryTimes.from(checkoutInfo, deliveryTimes);
            // A null cache, which happens on the first call and after reset, always takes this
            // branch, so the first computed value is always stored and emitted.
            if (DefaultDeliveryTimesField.this.deliveryTimes == null || !DefaultDeliveryTimesField.this.deliveryTimes.equals(checkoutDeliveryTimes)) {
                DefaultDeliveryTimesField.this.deliveryTimes = checkoutDeliveryTimes;
                updatesSubject.onNext(DefaultDeliveryTimesField.this.deliveryTimes);
            }
            return DefaultDeliveryTimesField.this.deliveryTimes;
        }
    };

    /**
     * Null until saveMapFunc first runs and again after reset; getLatest uses null as the signal
     * to recompute.
     */
    private ExpressDeliveryTimes deliveryTimes;

    /**
     * Seeded with EMPTY in the constructor, so a new subscriber gets a value at once even before
     * any input has arrived.
     */
    private final BehaviorSubject<ExpressDeliveryTimes> updatesSubject;

    public DefaultDeliveryTimesField(CheckoutInfo checkoutInfo, DeliveryTimesHolder deliveryTimesHolder) {
        this.checkoutInfo = checkoutInfo;
        this.deliveryTimesHolder = deliveryTimesHolder;
        // The subject must exist before subscribeForUpdates runs: if a subscription delivers a
        // value at once, saveMapFunc emits on updatesSubject, which would still be null otherwise.
        this.updatesSubject = BehaviorSubject.create(ExpressDeliveryTimes.EMPTY);

        subscribeForUpdates();
    }

    private void subscribeForUpdates() {
        // A change in either the checkout info or the delivery times holder can change the
        // delivery times, so both are mapped through saveMapFunc
        deliveryTimesHolder.updates().subscribe(new StubObserver<BXExpressDeliveryTimes>() {
            @Override
            public void onNext(BXExpressDeliveryTimes deliveryTimes) {
                // Pairs the new holder value with the checkout info's last result, so a change on
                // either side is enough to rebuild.
                saveMapFunc.call(checkoutInfo.lastValueUpdateResult(), deliveryTimes);
            }
        });
        checkoutInfo.valueUpdates().subscribe(new StubObserver<BXCheckoutInfo>() {
            @Override
            public void onNext(BXCheckoutInfo checkoutInfo) {
                saveMapFunc.call(checkoutInfo, deliveryTimesHolder.lastValueUpdateResult());
            }
        });
    }

    @Override
    public Observable<Void> set(DeliveryTime deliveryTime) {
        // Delegates the write to Internal.instance. It does not touch the cached value here; that
        // changes only when a new value flows through saveMapFunc.
        return Internal.instance.setDeliveryTime(checkoutInfo, deliveryTime);
    }

    @Override
    public Observable<Boolean> isSet() {
        // Observable.just captures the answer when isSet() is called, not when the result is
        // subscribed to. It is true whenever the holder has any last value.
        return Observable.just(deliveryTimesHolder.lastValueUpdateResult() != null);
    }

    @Override
    public Observable<ExpressDeliveryTimes> get() {
        // Each checkout info from latest() goes through saveMapFunc, so subscribing to get() can
        // also update the cache and emit on updatesSubject.
        return checkoutInfo.latest().map(new Func1<BXCheckoutInfo, ExpressDeliveryTimes>() {
            @Override
            public ExpressDeliveryTimes call(BXCheckoutInfo checkoutInfo) {
                return saveMapFunc.call(checkoutInfo, deliveryTimesHolder.lastValueUpdateResult());
            }
        });
    }

    @Override
    public ExpressDeliveryTimes getLatest() {
        // Recomputes lazily from Internal.instance.latest(checkoutInfo) when there is no cache,
        // for example right after reset; otherwise it returns the cache without recomputing.
        if (deliveryTimes == null) {
            return saveMapFunc.call(Internal.instance.latest(checkoutInfo), deliveryTimesHolder.lastValueUpdateResult());
        } else {
            return deliveryTimes;
        }
    }

    @Override
    public Observable<ExpressDeliveryTimes> valueUpdates() {
        return updatesSubject;
    }

    @Override
    public ExpressDeliveryTimes lastValueUpdateResult() {
        // getLatest yields null only if ExpressDeliveryTimes.from produced null; callers then get
        // EMPTY instead.
        ExpressDeliveryTimes deliveryTimes = getLatest();
        if (deliveryTimes == null) {
            return ExpressDeliveryTimes.EMPTY;
        } else {
            return deliveryTimes;
        }
    }

    @Override
    public void reset() {
        // Clearing the cache makes the next getLatest rebuild from current inputs; the EMPTY
        // emission tells subscribers that the value was cleared.
        this.deliveryTimes = null;
        updatesSubject.onNext(ExpressDeliveryTimes.EMPTY);
    }

    /**
     * Nothing to attach: the input subscriptions are made in the constructor and live as long as
     * this object.
     */
    @Override
    public void attachTo(Checkout.ComponentManager componentManager) {

    }

    @Override
    public void detachFrom(Checkout.ComponentManager componentManager) {

    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
