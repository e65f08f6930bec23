/*
 * Holds the checkout components behind Lazy wrappers keyed by their interface class, so a
 * component is only built when first requested. getComponent serves single lookups. attachTo,
 * detachFrom, reset and valueUpdates fan out to every registered component, which builds them all,
 * and the first three also reach CheckoutInfo. At most one ComponentManager is attached at a time,
 * tracked in componentManager under the instance lock.
 */
package com.beltanix.v2.checkout;

import com.beltanix.util.Preconditions;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.FuncN;

import timber.log.Timber;

@Singleton
final class LazyComponentsRegistry implements ComponentsRegistry {

    private final CheckoutInfo checkoutInfo;
    /**
     * Seven entries fixed at construction; only these classes can be looked up.
     */
    private final HashMap<Class<? extends Checkout.Component>, Lazy<? extends Checkout.Component>> components;
    private Checkout.ComponentManager componentManager;
    /**
     * Built on the first valueUpdates call and reused for every later caller.
     */
    private Observable<Void> updatesStream;

    @Inject public LazyComponentsRegistry(CheckoutInfo checkoutInfo,
                                          Lazy<BillingOptions> billing,
                                          Lazy<DeliveryOptions> delivery,
                                          Lazy<ThirdPartyBillingOptions> thirdPartyBilling,
                                          Lazy<PromoCodes> promoCodes,
                                          Lazy<RewardPoints> rewardCodes,
                                          Lazy<ShippingOptions> shipping,
                                          Lazy<ExpressOptions> express) {
        this.checkoutInfo = checkoutInfo;

        components = new HashMap<Class<? extends Checkout.Component>, Lazy<? extends Checkout.Component>>(7);
        components.put(BillingOptions.class,      billing      );
        components.put(DeliveryOptions.class,     delivery     );
        components.put(ThirdPartyBillingOptions.class, thirdPartyBilling);
        components.put(PromoCodes.class,          promoCodes   );
        components.put(RewardPoints.class,        rewardCodes  );
        components.put(ShippingOptions.class,     shipping     );
        components.put(ExpressOptions.class,      express      );
    }

    @Override public <T extends Checkout.Component> T getComponent(Class<T> key) {
        Lazy<? extends Checkout.Component> result = components.get(key);
        // Gives null for any class outside the seven keys; the cast holds because each key was
        // stored with the Lazy of its own type.
        @SuppressWarnings("unchecked") final T t = result == null ? null : (T) result.get();
        return t;
    }

    @Override public CheckoutInfo getCheckoutInfo() {
        return checkoutInfo;
    }

    @Override public synchronized void attachTo(Checkout.ComponentManager componentManager) {
        Preconditions.checkNotNull(componentManager);

        // Detaching the previous manager first keeps components bound to one manager; attaching
        // the same manager again detaches and then re-attaches it.
        if (this.componentManager != null) {
            detachFrom(this.componentManager);
        }

        for (Lazy<? extends Checkout.Component> lazyComponent : components.values()) {
            lazyComponent.get().attachTo(componentManager);
        }

        checkoutInfo.attachTo(componentManager);

        // Recorded only after every attach call has run, so a later detachFrom with this manager
        // will match.
        this.componentManager = componentManager;
    }

    @Override public synchronized void detachFrom(Checkout.ComponentManager componentManager) {
        Preconditions.checkNotNull(componentManager);

        // Compared by identity; a call while nothing is attached also lands here, since the field
        // is then null.
        if (this.componentManager != componentManager) {
            Timber.i("Ignoring 'detachFrom' request, wrong manager. Expected '%s', received '%s'", this
                    .componentManager, componentManager);
            return;
        }

        for (Lazy<? extends Checkout.Component> lazyComponent : components.values()) {
            lazyComponent.get().detachFrom(componentManager);
        }

        checkoutInfo.detachFrom(componentManager);

        this.componentManager = null;
    }

    @Override synchronized public Observable<Void> valueUpdates() {
        if (updatesStream != null) {
            return updatesStream;
        }

        // combineLatest emits nothing until every component stream has emitted, then emits on each
        // further emission; the values are dropped and null serves as a change signal.
        // throttleLast keeps the last signal per one-second window, so three changes within 400 ms
        // give one emission at the window's end.
        updatesStream = Observable
                .combineLatest(toObservablesList(components.values()), new FuncN<Void>() {
                    @Override public Void call(Object... args) { return null;}
                })
                .throttleLast(1, TimeUnit.SECONDS);

        return updatesStream;
    }

    private static List<Observable<?>> toObservablesList(Collection<Lazy<? extends Checkout.Component>> components) {
        ArrayList<Observable<?>> result = new ArrayList<Observable<?>>(components.size());
        for (Lazy<? extends Checkout.Component> component : components) {
            // Calling get builds every component just to obtain its stream.
            result.add(component.get().valueUpdates());
        }
        return result;
    }

    @Override public Void lastValueUpdateResult() {
        return null;
    }

    @Override public void reset() {
        for (Lazy<? extends Checkout.Component> component : components.values()) {
            // Each reset is guarded on its own, so a failure in one component still lets the
            // others and CheckoutInfo reset; failures are discarded.
            try {
                component.get().reset();
            } catch (Exception ignored) {
            }
        }

        try {
            checkoutInfo.reset();
        } catch (Exception ignored ) {
        }
    }
}
