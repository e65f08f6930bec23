/*
 * Routes cart diff callbacks from CartDiffObserver to two CartSection instances, one wholesale and
 * one express, so each change becomes a positional adapter update in the right block of rows.
 * Creations, additions, updates, removals and clears of variants go to the matching section. The
 * combined summary callback refreshes both sections' summary rows from the latest cart, express
 * first. The per-cart summary callbacks and the empty-cart callback do nothing here.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.cart.Cart;
import com.beltanix.cart.CartDiffObserver;
import com.beltanix.model.cart.BXCartVariant;

abstract class CartSectionsObserver extends CartDiffObserver {
    private final CartSection wholesale;
    private final CartSection express;

    public CartSectionsObserver(CartSection wholesale, CartSection express) {
        this.wholesale = wholesale;
        this.express = express;
    }

    @Override protected void onWholesaleCreated(Cart.Wholesale wholesale) {
        // When a wholesale cart is created, all of its variants are appended in one call.
        this.wholesale.addVariants(wholesale.variants());
    }

    @Override protected void onExpressSummaryUpdated(Cart.Express express) {
    }

    @Override protected void onWholesaleSummaryUpdated(Cart.Wholesale wholesale) {
    }

    @Override protected void onCartsSummaryUpdated(Cart latestCart) {
        // Each section reads its predecessor's counts at the moment it is called. A predecessor
        // updated first therefore gives the later section positions that already include the
        // predecessor's inserted or removed summary rows.
        express.updateSummary(latestCart);
        wholesale.updateSummary(latestCart);
    }

    @Override protected void onWholesaleVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {
        // The index is passed through unchanged and refers to the variant's place in the cart
        // before the removal.
        wholesale.removeVariant(variant, positionInPreviousCart);
    }

    @Override protected void onWholesaleVariantUpdated(BXCartVariant variant, int positionInCart) {
        wholesale.updateVariant(variant, positionInCart);
    }

    @Override protected void onWholesaleVariantAdded(BXCartVariant variant) {
        wholesale.addVariant(variant);
    }

    @Override protected void onWholesaleCleared() {
        wholesale.clearVariants();
    }

    @Override protected void onExpressCreated(Cart.Express express) {
        this.express.addVariants(express.variants());
    }

    @Override protected void onExpressVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {
        express.removeVariant(variant, positionInPreviousCart);
    }

    @Override protected void onExpressVariantUpdated(BXCartVariant variant, int positionInCart) {
        express.updateVariant(variant, positionInCart);
    }

    @Override protected void onExpressVariantAdded(BXCartVariant variant) {
        express.addVariant(variant);
    }

    @Override protected void onExpressCleared() {
        express.clearVariants();
    }

    @Override
    protected void onCartsEmpty(Cart cart) {

    }
}
