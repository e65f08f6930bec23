package com.beltanix.cartshared;

import com.beltanix.cart.Cart;
import com.beltanix.model.cart.BXCartVariant;

import java.util.ArrayList;

import rx.Observer;

/**
 * Observes differences in cart-shared entry stream
 */
public abstract class CartSharedDiffObserver implements Observer<CartSharedDiff> {

    /** Called when new wholesale cart is created */
    protected void onWholesaleCreated(Cart.Wholesale wholesale) {}

    /** Called when new express cart is created */
    protected void onExpressCreated(Cart.Express express) {}

    /** Called when wholesale cart becomes empty */
    protected void onWholesaleCleared() {}

    /** Called when express cart becomes empty */
    protected void onExpressCleared() {}

    /** Called when both (or none) cart becomes empty, implies clearing of both carts */
    protected void onCartsEmpty(CartShared cart) {}

    /** Called when new variant instance is added to wholesale cart */
    protected void onWholesaleVariantAdded(BXCartVariant cartVariant) {}

    /** Called when new variant instance is added to express cart */
    protected void onExpressVariantAdded(BXCartVariant cartVariant) {}

    /** Called when variant is updated in wholesale cart */
    protected void onWholesaleVariantUpdated(BXCartVariant variant, int positionInCart) {}

    /** Called when variant is updated in express cart */
    protected void onExpressVariantUpdated(BXCartVariant variant, int positionInCart) {}

    /** Called when variant is removed from wholesale cart */
    protected void onWholesaleVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {}

    /** Called when variant is removed from express cart */
    protected void onExpressVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {}

    /** Called when wholesale cart summary changes */
    protected void onWholesaleSummaryUpdated(Cart.Wholesale wholesale) {}

    /** Called when express cart summary changes */
    protected void onExpressSummaryUpdated(Cart.Express express) {}

    /** Called when cart summary changes */
    protected void onCartsSummaryUpdated(CartShared cart) {}

    @Override
    public final void onError(final Throwable e) {
        // Errors are rethrown wrapped, so a failed stream surfaces instead of being swallowed.
        // Being final, this cannot be overridden.
        throw new RuntimeException(e);
    }

    /**
     * Completion needs no handling. Final, so subclasses override only the callbacks.
     */
    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onNext(final CartSharedDiff cartDiff) {
        // Ops are dispatched in list order, so callbacks arrive in whatever order the producer
        // sorted them. Every op receives the new cart.
        final ArrayList<CartSharedDiffOperation> ops = cartDiff.ops;
        final CartShared cart = cartDiff.cart;

        for(int i = 0, count = ops.size(); i < count; i++) {
            ops.get(i).notify(this, cart);
        }
    }
}
