package com.beltanix.cart;

import com.beltanix.model.cart.BXCartVariant;

import java.util.ArrayList;

import rx.Observer;

// An observer that reacts to changes to a `Cart` instance. Subclasses should
// override the notification methods of this observer and react to whichever
// changes to the cart they are interested in.
@SuppressWarnings("unused")
public abstract class CartDiffObserver implements Observer<CartDiff> {
    /**
     * Every hook defaults to a no-op, so subclasses override only the changes they handle.
     */
    protected void onWholesaleVariantUpdated(BXCartVariant variant, int position){

    }

    protected void onWholesaleVariantUpdated(BXCartVariant variant, Boolean isOrderMinimumMet, Boolean isFreeShippingMinMet ,Boolean isObgibAvailable,double remainingPrice, int index) {

    }

    // Called when a wholesale variant is added.
    protected void onWholesaleVariantAdded(BXCartVariant variant) { }


    protected void onWholesaleVariantAdded(BXCartVariant bxCartVariant, Boolean isOrderMininumMet, Boolean freeShippingPlusMet, Boolean isObgibAvailable, double remainingPriceForFreeShipping) {
        // This method is meant to be overridden, this one is just a stub
    }

    // Called when a wholesale variant is removed.
    protected void onWholesaleVariantRemoved(BXCartVariant variant, int position) { }

    // Called when a wholesale warehouse is emptied.
    protected void onWholesaleCleared() { }

    // Called when a wholesale warehouse is created.
    protected void onWholesaleCreated(Cart.Wholesale cart) { }

    // Called when other properties of a wholesale warehouse have changed.
    protected void onWholesaleSummaryUpdated(Cart.Wholesale cart) { }

    // Called when an express variant is added to a cart.
    protected void onExpressVariantAdded(BXCartVariant variant) { }

    // Called when an express variant is removed from a cart.
    protected void onExpressVariantRemoved(BXCartVariant variant, int position) { }

    // Called when an express variant is updated in a cart.
    protected void onExpressVariantUpdated(BXCartVariant variant, int position) { }

    // Called when an express warehouse is emptied.
    protected void onExpressCleared() { }

    // Called when an express warehouse is created.
    protected void onExpressCreated(Cart.Express cart) { }

    // Called when other properties of an express warehouse have changed.
    protected void onExpressSummaryUpdated(Cart.Express cart) { }

    // Called when the cart is totally emptied.
    protected void onCartsEmpty(Cart cart) { }

    // Called when other properties of a cart change.
    protected void onCartsSummaryUpdated(Cart cart) { }

    /**
     * Final no-op: completion needs no handling by subclasses.
     */
    @Override
    final public void onCompleted() {
    }

    /**
     * Final so subclasses cannot swallow errors. Any error from the stream is rethrown wrapped in
     * a RuntimeException.
     */
    @Override
    final public void onError(Throwable e) {
        // Something is terribly wrong if this is reached.
        throw new RuntimeException(e);
    }

    /**
     * Final: each operation, in list order, calls back into this observer's hooks with the diff's
     * cart. An empty ops list triggers no callbacks.
     */
    @Override
    final public void onNext(CartDiff diff) {
        final ArrayList<CartDiffOperation> ops = diff.ops;
        final Cart cart = diff.cart;
        final long count = ops.size();
        int i = 0;
        while (i < count) {
          ops.get(i).notify(this, cart);
          i++;
        }
    }
}
