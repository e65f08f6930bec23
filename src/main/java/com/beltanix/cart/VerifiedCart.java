package com.beltanix.cart;

/**
 * A wrapper class used to indicate whether the held cart has passed verification.
 * <p/>
 * <b>NOTE</b>: Just because a cart has been verified, or "passed all verification checks" doesn't
 * mean that it is guaranteed to stay valid.
 */
@SuppressWarnings({
    "WeakerAccess",
    "unused"
})
public final class VerifiedCart
{
    
    // Holds no cart and fails every check.
    static final VerifiedCart EMPTY = new VerifiedCart(null, false, false);
    
    public final Cart cart;
    public final boolean canBeUsedForCheckout;
    public final boolean passedAllVerificationChecks;
    
    
    VerifiedCart(
        final Cart cart,
        final boolean canBeUsedForCheckout,
        final boolean passedAllVerificationChecks
    ){
        this.cart = cart;
        // A null cart can never be used for checkout.
        this.canBeUsedForCheckout = cart != null && canBeUsedForCheckout;
        // True only if the caller also passed canBeUsedForCheckout as true, so passing every check
        // implies the checkout flag.
        this.passedAllVerificationChecks = canBeUsedForCheckout && passedAllVerificationChecks;
    }
    
    
    /**
     * @return true if this wrapper holds a non-null cart, false otherwise. This should be
     *         checked before accessing the cart.
     */
    public boolean hasCart(){
        return cart != null;
    }
}
