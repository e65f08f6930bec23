/*
 * Shows short snackbar messages in a container when items are added to, updated in or removed from
 * the cart. activate() subscribes once to the cart's diffed update stream and routes each change
 * through updatesObserver to one of the show methods. deactivate() only clears isActive, so
 * updates still arrive but are dropped until the next activate(); destroy() ends the subscription.
 * When a wholesale cart is created, the code works out how far the cart is from the order minimum
 * or from free shipping, and picks a message from the minimum, free-shipping, membership and
 * order-by state. Only one snackbar is shown at a time, and messages that arrive while one is up
 * are discarded rather than queued.
 */
package com.beltanix.v2.ui.cart.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartDiffObserver;
import com.beltanix.cart.CartManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public final class CartUpdatesSnackbar {

    private final CartManager cartManager;

    private final Context context;
    private final ViewGroup container;
    /**
     * Optional; when null, wholesale creation falls back to the plain per-item message and no
     * refresh is requested.
     */
    @Nullable private final DeliveryTimeManager deliveryTimeManager;
    private final MembershipManager membershipManager;

    /**
     * Non-null while subscribed; set by activate() and cleared by destroy(), so it also serves as
     * the already-subscribed check.
     */
    @Nullable
    private Subscription updatesSubscription;
    /**
     * Checked by every show method; false before activate() and after deactivate().
     */
    private boolean isActive;
    /**
     * True from the moment a snackbar is shown until it times out or activate() runs again.
     */
    private boolean snackbarShowing;

    public CartUpdatesSnackbar(ViewGroup container, CartManager cartManager,
                               @Nullable DeliveryTimeManager deliveryTimeManager,
                               MembershipManager membershipManager) {
        this.container = container;
        this.cartManager = cartManager;
        this.context = container.getContext();

        this.deliveryTimeManager = deliveryTimeManager;
        this.membershipManager = membershipManager;
        // Starts a refresh up front, before any cart update can reach the observer and read
        // hasOrderByGetItBy().
        if (deliveryTimeManager != null) {
            deliveryTimeManager.refreshObgib();
        }
        isActive = false;
    }

    public void activate() {
        // Resetting the flag here means a bar that was dismissed without a timeout cannot block
        // messages after reactivation.
        isActive = true;
        snackbarShowing = false;
        // A second activate() keeps the existing subscription, so the one-second skip applies only
        // to the first subscription, not to each reactivation.
        if (updatesSubscription != null) {
            return;
        }

        updatesSubscription = cartManager.cartUpdates()
                                         .diff()
                                         // ignore updates emitted during the first second after subscribing
                                         .skip(1, TimeUnit.SECONDS)
                                         .subscribe(updatesObserver);
    }

    public void deactivate() {
        isActive = false;
    }

    public void destroy() {
        if (updatesSubscription != null) {
            updatesSubscription.unsubscribe();
            updatesSubscription = null;
        }
    }

    /**
     * Receives each diff of the cart; every callback ends in a show method, which does nothing
     * while inactive.
     */
    private final CartDiffObserver updatesObserver = new CartDiffObserver() {
        @Override
        protected void onWholesaleCreated(Cart.Wholesale wholesale) {
            final double remainingPrice;

            // Distance to the next threshold: minSpent 25 with totalPrice 18 gives 7 to reach the
            // minimum; once the minimum is met, minSpentForFreeShipping 49 with totalPrice 30
            // gives 19; a cart that already ships free gets 0.
            if (!wholesale.minMet) {
                remainingPrice = wholesale.minSpent - wholesale.totalPrice;
            } else if (wholesale.qualifiesForFreeShipping) {
                remainingPrice = 0D;
            } else {
                remainingPrice = wholesale.minSpentForFreeShipping - wholesale.totalPrice;
            }

            if (deliveryTimeManager != null) {
                // Takes the first variant, so a newly created wholesale cart must hold at least
                // one; the threshold message does not use the variant itself.
                onWholesaleVariantAdded(wholesale.variants().get(0),
                                        wholesale.minMet,
                                        wholesale.qualifiesForFreeShipping,
                                        deliveryTimeManager.hasOrderByGetItBy(),
                                        remainingPrice);
            } else {
                // Without a delivery time manager, only a cart created with exactly one variant
                // produces a message.
                showAddToSnackbar(wholesale.variants());
            }
        }

        @Override
        protected void onExpressCreated(Cart.Express express) {
            showAddToSnackbar(express.variants());
        }

        private void showAddToSnackbar(List<BXCartVariant> newVariants) {
            // Creations with zero variants or with several variants show nothing.
            if (newVariants.size() == 1) {
                showAddedToCartSnackbar(newVariants.get(0));
            }
        }

        @Override
        protected void onWholesaleVariantAdded(BXCartVariant variant,
                                               Boolean minMet,
                                               Boolean qualifiesForFreeShipping,
                                               Boolean hasObgib,
                                               double remainingSpent) {
            showAddedToCartSnackbar(minMet, qualifiesForFreeShipping, hasObgib, remainingSpent);
        }

        @Override
        protected void onWholesaleVariantAdded(BXCartVariant variant) {
            showAddedToCartSnackbar(variant);
        }

        @Override
        protected void onExpressVariantAdded(BXCartVariant variant) {
            showAddedToCartSnackbar(variant);
        }

        // Updates that carry threshold data reuse the added-to-cart threshold message, not the
        // updated-in-cart wording.
        @Override
        protected void onWholesaleVariantUpdated(BXCartVariant variant,
                                                 Boolean minMet,
                                                 Boolean qualifiesForFreeShipping,
                                                 Boolean hasObgib,
                                                 double remainingSpent,
                                                 int position) {
            showAddedToCartSnackbar(minMet, qualifiesForFreeShipping, hasObgib, remainingSpent);
        }

        @Override
        protected void onWholesaleVariantUpdated(BXCartVariant variant, int position) {
            showUpdatedInCartSnackbar(variant);
        }

        @Override
        protected void onExpressVariantUpdated(BXCartVariant variant, int position) {
            showUpdatedInCartSnackbar(variant);
        }

        @Override
        protected void onWholesaleVariantRemoved(BXCartVariant variant, int position) {
            showRemovedFromCartSnackbar(variant);
        }

        @Override
        protected void onExpressVariantRemoved(BXCartVariant variant, int position) {
            showRemovedFromCartSnackbar(variant);
        }
    };

    /**
     * Checks the cases in order: minimum not met, then no free shipping without or with order-by,
     * then enrolled member, then free shipping without or with order-by. The Boolean arguments are
     * unboxed, so none may be null. remainingSpent is formatted only into the first three
     * messages.
     */
    private void showAddedToCartSnackbar(Boolean minMet,
                                         Boolean qualifiesForFreeShipping,
                                         Boolean hasObgib,
                                         double remainingSpent) {
        if (!isActive) {
            return;
        }

        String message;

        if (!minMet) {
            message = context.getString(R.string.added_to_cart_order_min_not_met_toast,
                                        remainingSpent);
        } else if (!qualifiesForFreeShipping && !hasObgib) {
            message = context.getString(
                    R.string.added_to_cart_order_min_met_but_not_free_ship_not_obgib_toast,
                    remainingSpent);
        } else if (!qualifiesForFreeShipping) {
            message = context.getString(
                    R.string.added_to_cart_order_min_met_but_not_free_ship_obgib_toast,
                    remainingSpent);
        } else if (membershipManager.isEnrolled()) {
            // Enrolled members get a fixed literal message instead of a string resource, whatever
            // hasObgib is.
            message = "Added to cart. Enjoy FREE shipping with Boxed Up";
        } else if (!hasObgib) {
            message = context.getString(R.string.added_to_cart_free_ship_min_met_but_not_obgib_toast);
        } else {
            message = context.getString(R.string.added_to_cart_free_ship_min_met_obgib_toast);
        }

        showSnackBar(message);
    }

    private void showAddedToCartSnackbar(BXCartVariant variant) {
        if (!isActive) {
            return;
        }

        int quantity = variant.getQuantity();
        // The display name is the brand and the name text joined by a single space.
        String name = variant.getVariant().getBrand() + " " + variant.getVariant().getNameText();
        String message = context.getString(R.string.added_to_cart_toast, quantity, name);
        showSnackBar(message);
    }

    private void showUpdatedInCartSnackbar(BXCartVariant variant) {
        if (!isActive) {
            return;
        }

        int quantity = variant.getQuantity();
        String name = variant.getVariant().getBrand() + " " + variant.getVariant().getNameText();
        // This resource takes the name before the quantity, the reverse of added_to_cart_toast.
        String message = context.getString(R.string.updated_in_cart_toast, name, quantity);
        showSnackBar(message);
    }

    private void showRemovedFromCartSnackbar(BXCartVariant variant) {
        if (!isActive) {
            return;
        }

        String name = variant.getVariant().getBrand() + " " + variant.getVariant().getNameText();
        String message = context.getString(R.string.removed_from_cart_toast, name);
        showSnackBar(message);
    }

    private void showSnackBar(String message) {

        // A message that arrives while another bar is flagged as showing is dropped.
        if (snackbarShowing) {
            return;
        }

        Snackbar s = Snackbar.make(container, message, Snackbar.LENGTH_SHORT);
        s.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Dismissal by swipe, by action, by a manual call or by a consecutive bar leaves
                // the flag set.
                if (event == DISMISS_EVENT_TIMEOUT) {
                    snackbarShowing = false;
                }
                super.onDismissed(transientBottomBar, event);
            }

            @Override
            public void onShown(Snackbar transientBottomBar) {
                super.onShown(transientBottomBar);
            }
        });
        // The flag is set before show(), so a second call made before the bar appears is already
        // blocked.
        snackbarShowing = true;
        s.show();
    }

}
