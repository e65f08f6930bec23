/*
 * Immutable value pairing a shared cart with whether it was entered, plus a guest token and guest
 * id.
 */
package com.beltanix.cartshared;

public class CartSharedEntryAction {
    public final CartShared cartShared;
    /**
     * Boxed from the constructor's boolean, so it is never null when built here.
     */
    public final Boolean entered;

    public final String guestToken;

    public final String guestId;

    public CartSharedEntryAction(CartShared cartShared, boolean entered, String guestToken, String guestId) {
        this.cartShared = cartShared;
        this.entered = entered;
        this.guestToken = guestToken;
        this.guestId = guestId;
    }
}
