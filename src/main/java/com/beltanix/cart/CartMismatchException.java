package com.beltanix.cart;

import com.beltanix.model.cart.BXCartVariant;

import java.util.ArrayList;

/**
 This is the typical contract for errors representing non-fatal conditions,
 as opposed to a {@link RuntimeException} that represents a bug. These errors are for use cases
 that a developer would foresee as something that can happen, as long as it's properly handled.
 */
public final class CartMismatchException extends RuntimeException { // Non-fatal exceptions are Runtime by convention.
  /**
   * Server-side cart items that clashed with the local cart; resolveError merges these under
   * Merge.
   */
  final ArrayList<BXCartVariant> newCart;

  CartMismatchException(ArrayList<BXCartVariant> newCart) {
    this.newCart = newCart;
  }

  public enum ResolutionStrategy {
    /**
     * UseCurrent keeps the local cart; Merge adds these items to it.
     */
    UseCurrent, Merge
  }
}
