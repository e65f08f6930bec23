/*
 * Shows a cart badge whose count follows either the current shared cart or the personal cart,
 * swapping the icon and the update subscription to match. registerForCartUpdates picks the source:
 * when a shared cart is current, it drops the personal subscription, shows the shared icon and
 * subscribes to shared-cart updates; otherwise it does the reverse. Each emitted cart is delivered
 * on the Android main thread, and its quantity becomes the unread count. Both subscriptions stay
 * open until unregisterForCartUpdates releases them.
 */
package com.beltanix.gui.drawable;

import android.content.res.Resources;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.StubObserver;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class CartBadgeDrawable extends UnreadBadgeDrawable {
    private final Resources resources;
    private final CartManager cartManager;
    private final CartSharedManager cartSharedManager;
    private Subscription updatesSubscription;
    private Subscription updatesCartSharedSubscription;

    /**
     * Holds no state of its own, so one instance is reused for every personal-cart subscription.
     */
    private final Observer<Cart> updateBadgeObserver = new StubObserver<Cart>() {
        @Override
        public void onNext(Cart cart) {
            updateUnreadCount(cart.quantityInCart());
        }
    };
    private final Observer<CartShared> updateCartSharedBadgeObserver = new StubObserver<CartShared>() {
        @Override
        public void onNext(CartShared cart) {
            // A null shared cart is skipped, so the badge keeps the last count it showed.
            if (cart == null) {
                return;
            }
            updateUnreadCount(cart.quantityInCart());
        }
    };

    public CartBadgeDrawable(Resources resources, CartManager cartManager, CartSharedManager cartSharedManager) {
        // Starts with the personal-cart icon; registerForCartUpdates may swap it for the shared
        // one.
        super(resources, resources.getDrawable(R.drawable.ic_action_cart_personal_32dp));
        this.resources = resources;
        this.cartManager = cartManager;
        this.cartSharedManager = cartSharedManager;
        setCirclePaintColor(resources.getColor(R.color.boxed_orange));
    }

    /**
     * Re-evaluates the source only while no shared-cart subscription exists, so a newly available
     * shared cart is picked up. An existing shared subscription is left untouched.
     */
    public void handleCartSharedRefresh() {
        if (updatesCartSharedSubscription == null) {
            registerForCartUpdates();
        }
    }

    public void registerForCartUpdates() {
        if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
            unregisterForCart();
            setDrawable(resources.getDrawable(R.drawable.ic_action_cart_shared_32dp), false);
            // The null checks make repeated registration calls keep a single subscription per
            // source instead of stacking observers.
            if (updatesCartSharedSubscription == null) {
                updatesCartSharedSubscription = cartSharedManager.cartSharedUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updateCartSharedBadgeObserver);
            }
        } else {
            unregisterForCartShared();
            setDrawable(resources.getDrawable(R.drawable.ic_action_cart_personal_32dp), true);
            if (updatesSubscription == null) {
                updatesSubscription = cartManager.cartUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updateBadgeObserver);
            }
        }
    }

    /**
     * Resets the field to null so that a later registerForCartUpdates can subscribe again.
     */
    private void unregisterForCart() {
        if (updatesSubscription != null) {
            updatesSubscription.unsubscribe();
            updatesSubscription = null;
        }
    }

    private void unregisterForCartShared() {
        if (updatesCartSharedSubscription != null) {
            updatesCartSharedSubscription.unsubscribe();
            updatesCartSharedSubscription = null;
        }
    }

    public void unregisterForCartUpdates() {
        unregisterForCart();
        unregisterForCartShared();
    }
}
