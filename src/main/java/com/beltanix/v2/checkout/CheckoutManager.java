/*
 * Keeps at most one active Checkout and cleans up when it ends. newCheckout builds summary and
 * status generators and a DefaultCheckout from a bundle, a shared cart owned by the current user,
 * or the verified cart, and then subscribes to the checkout's cancellations and status updates. A
 * cancellation, or a status with a created order, leads to onActiveCheckoutTerminated, which
 * clears the checkout so a new one can start. State changes happen under the manager's lock.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartUpdater;
import com.beltanix.cart.CartVerifier;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTimesHolder;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

@Singleton
public final class CheckoutManager {
    private final ComponentsRegistry components;
    private final CartManager cartManager;
    private final DeliveryTimesHolder deliveryTimesHolder;

    @Inject BXWarehouseManager warehouseManager;
    @Inject GooglePayManager googlePayManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject CartSharedVerifier cartSharedVerifier;
    @Inject UserManager userManager;
    @Inject BoxTopsManager boxTopsManager;
    @Inject CartUpdater cartUpdater;

    @Inject
    public CheckoutManager(ComponentsRegistry components, CartManager cartManager, DeliveryTimesHolder deliveryTimesHolder) {
        this.components = components;
        this.cartManager = cartManager;
        this.deliveryTimesHolder = deliveryTimesHolder;
        this.localCartShared = null;
    }

    /**
     * Both observers are built in the instance initializer below, which runs before the
     * constructor body.
     */
    private final Observer<CancelReason> clearActiveOnCancel;
    private final Observer<CheckoutStatus> clearCartOnCreate;
    private Subscription statusSubscription;
    private Subscription cancellationsSubscription;
    private Checkout activeCheckout;

    /**
     * This is set only when the checkout was built from a shared cart, and it decides whether
     * cleanup leaves that shared cart or edits the personal cart.
     */
    private CartShared localCartShared;

    /**
     * Called from both observers. It clears activeCheckout so that the next newCheckout passes its
     * check, resets the shared components and drops both subscriptions.
     */
    private synchronized void onActiveCheckoutTerminated() {
        this.activeCheckout = null;

        this.components.reset();
        this.statusSubscription = Observables.unsubscribe(this.statusSubscription);
        this.cancellationsSubscription = Observables.unsubscribe(this.cancellationsSubscription);
        this.localCartShared = null;
    }

    {
        // This acts only while cancellationsSubscription is non-null, so a cancellation emitted
        // during subscribe, before newCheckout stores the subscription, is ignored.
        clearActiveOnCancel = new StubObserver<CancelReason> () {
                @Override public void onNext(CancelReason reason) {
                    if (cancellationsSubscription != null) {
                        onActiveCheckoutTerminated();
                    }
                }
        };

        // This runs on an io thread because of observeOn, and the lock keeps it from interleaving
        // with newCheckout. Cleanup happens only when the order is created.
        clearCartOnCreate = new StubObserver<CheckoutStatus>() {
            @Override public void onNext(CheckoutStatus status) {
                synchronized (CheckoutManager.this) {
                if (statusSubscription != null && status.isOrderCreated()) {
                    // The owner of the shared cart leaves it, and the result of that exit is
                    // ignored; otherwise the ordered items are removed from the personal cart.
                    if (localCartShared != null && cartSharedManager.isCurrentCartSharedOwner()) {
                        cartSharedManager.exitCartShared(1).compose(Observables.ioToMainThread()).subscribe(new StubObserver<Void>() {
                        });
                    } else {
                        cartManager.cartUpdater().removeOrdered(status.order);
                    }
                    deliveryTimesHolder.setSelectedDeliveryTime(null);
                    onActiveCheckoutTerminated();
                }
                }
            }
        };
    }

    /**
     * Throws IllegalStateException while a checkout is active. The source is picked in this order:
     * bundle, then an owned shared cart, then the verified cart. For example, with no bundle and a
     * user who does not own the shared cart, cartShared is null and verifiedCartForCheckout is
     * called.
     */
    public synchronized Checkout newCheckout(BXBundle bundle) {
        if (activeCheckout != null) {
            throw new IllegalStateException("A Checkout is already active.");
        }

        boolean isCurrentCartSharedOwner = cartSharedManager.isCurrentCartSharedOwner();
        CartShared cartShared = isCurrentCartSharedOwner ? cartSharedManager.getCartShared() : null;
        Cart cart = null;
        if (bundle == null && cartShared == null) {
            cart = cartManager.verifiedCartForCheckout().cart;
        }

        SummaryGenerator summaryGenerator;
        if (bundle != null) {
            summaryGenerator = new SummaryGenerator(components, bundle, googlePayManager);
        } else if (cartShared != null) {
            summaryGenerator = new SummaryGenerator(components, cartShared, googlePayManager);
            localCartShared = cartShared;
        } else {
            summaryGenerator = new SummaryGenerator(components, cart, googlePayManager);
        }

        StatusGenerator statusGenerator = new StatusGenerator(summaryGenerator);

        // The shared-cart checkout is verified through cartSharedVerifier, and the other two
        // through the cart manager's verifier.
        if (bundle != null) {
            activeCheckout = new DefaultCheckout(
                    components, summaryGenerator, statusGenerator, cartManager.cartVerifier(),
                    warehouseManager, userManager, boxTopsManager, bundle);
        } else if (cartShared != null) {
            activeCheckout = new DefaultCheckout(
                    components, summaryGenerator, statusGenerator, cartSharedVerifier,
                    warehouseManager, userManager, boxTopsManager, cartShared);
        } else {
            activeCheckout = new DefaultCheckout(
                    components, summaryGenerator, statusGenerator, cartManager.cartVerifier(),
                    warehouseManager, userManager, boxTopsManager, bundle);
        }

        cancellationsSubscription = activeCheckout.cancellations().subscribe(clearActiveOnCancel);
        statusSubscription = activeCheckout.statusUpdates().observeOn(Schedulers.io()).subscribe(clearCartOnCreate);

        return activeCheckout;
    }

    public synchronized boolean hasActiveCheckout() {
        return activeCheckout != null;
    }

    public synchronized Checkout activeCheckout() {
        return activeCheckout;
    }

    /**
     * This is not synchronized and does not depend on the active checkout. It returns false when
     * the cart manager or its latest cart is null.
     */
    public boolean checkingOutExpressItems() {
        return (this.cartManager != null && this.cartManager.latestCart() != null
                && this.cartManager.latestCart().canCheckoutExpress());
    }
}
