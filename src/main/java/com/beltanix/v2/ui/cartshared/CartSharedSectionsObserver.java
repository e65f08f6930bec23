/*
 * Routes cart-diff callbacks from CartSharedDiffObserver onto two CartSharedSection instances, one
 * for the wholesale cart and one for the express cart. Each variant-level event (created, cleared,
 * added, removed, updated) goes to the matching section with the same variant and position. A
 * combined summary change refreshes both sections from the shared cart, while per-cart summary
 * changes and the empty-carts event do nothing here. The class is abstract, so it is used through
 * a concrete subclass.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedDiffObserver;
import com.beltanix.model.cart.BXCartVariant;

abstract class CartSharedSectionsObserver extends CartSharedDiffObserver {

  private final CartSharedSection wholesale;
  private final CartSharedSection express;

  public CartSharedSectionsObserver(CartSharedSection wholesale, CartSharedSection express) {
    this.wholesale = wholesale;
    this.express = express;
  }

  /**
   * Both sections receive the same CartShared and each derives its own summary from the combined
   * cart; express is refreshed before wholesale.
   */
  @Override protected void onCartsSummaryUpdated(CartShared cart) {
    express.updateSummary(cart);
    wholesale.updateSummary(cart);
  }

  /**
   * Empty: in this class the sections' summaries change only through onCartsSummaryUpdated.
   */
  @Override protected void onExpressSummaryUpdated(Cart.Express express) {}

  @Override protected void onExpressCleared() {
    express.clearVariants();
  }

  /**
   * The parameter shadows the field, so this.express is the section and express is the new cart
   * whose variants seed it.
   */
  @Override protected void onExpressCreated(Cart.Express express) {
    this.express.addVariants(express.variants());
  }

  @Override protected void onExpressVariantAdded(BXCartVariant variant) {
    express.addVariant(variant);
  }

  @Override protected void onExpressVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {
    express.removeVariant(variant, positionInPreviousCart);
  }

  @Override protected void onExpressVariantUpdated(BXCartVariant variant, int positionInCart) {
    express.updateVariant(variant, positionInCart);
  }

  @Override protected void onWholesaleSummaryUpdated(Cart.Wholesale wholesale) {}

  @Override protected void onWholesaleCleared() {
    wholesale.clearVariants();
  }

  @Override protected void onWholesaleCreated(Cart.Wholesale wholesale) {
    this.wholesale.addVariants(wholesale.variants());
  }

  @Override protected void onWholesaleVariantAdded(BXCartVariant variant) {
    wholesale.addVariant(variant);
  }

  @Override protected void onWholesaleVariantRemoved(BXCartVariant variant, int positionInPreviousCart) {
    wholesale.removeVariant(variant, positionInPreviousCart);
  }

  @Override protected void onWholesaleVariantUpdated(BXCartVariant variant, int positionInCart) {
    wholesale.updateVariant(variant, positionInCart);
  }

  /**
   * Nothing happens when both carts become empty; section contents are cleared only through the
   * per-cart cleared events.
   */
  @Override protected void onCartsEmpty(CartShared cart) {}
}
