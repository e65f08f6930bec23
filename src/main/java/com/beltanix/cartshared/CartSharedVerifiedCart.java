package com.beltanix.cartshared;

/**
 * Defines a cart with extra data about it's status from verification. This allows clients to
 * have access to the {@link CartShared} and also know whether that cart checks out or fails
 * verification.
 */
@SuppressWarnings("WeakerAccess")
public final class CartSharedVerifiedCart {

  /**
   * The null object version of a {@link CartSharedVerifiedCart}.
   */
  static final CartSharedVerifiedCart EMPTY =  new CartSharedVerifiedCart(null, false, false);

  public final CartShared cart;
  public final boolean canBeUsedForCheckout;
  public final boolean passedAllVerificationChecks;

  CartSharedVerifiedCart(
      CartShared cart,
      boolean canBeUsedForCheckout,
      boolean passedAllVerificationChecks
  ) {
    this.cart = cart;
    // A null cart can never be used for checkout, whatever the argument says.
    this.canBeUsedForCheckout = null != cart && canBeUsedForCheckout;
    // True only when both arguments are true.
    this.passedAllVerificationChecks = canBeUsedForCheckout && passedAllVerificationChecks;
  }

  public boolean hasCart() {
    return this.cart != null;
  }



}
