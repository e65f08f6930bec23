/*
 * A BXRootCart that also records, in two final fields set once by the constructor, whether a promo
 * code was added and the failure message.
 */
package com.beltanix.model.cart;

public final class PromoCodeResponse extends BXRootCart {

    public final boolean didAddPromoCode;
    public final String addFailedMessage;

    public PromoCodeResponse(boolean didAddPromoCode, String addFailedMessage) {
        this.didAddPromoCode = didAddPromoCode;
        this.addFailedMessage = addFailedMessage;
    }
}
