/*
 * Extends the root cart with the result of adding a promo code: a boolean for success and a
 * failure message string.
 */
package com.beltanix.model.cart;

public class BXPromoCodeCart extends BXRootCart {

   private boolean didAddPromoCode;
   private String addFailedMessage;
   
    
    /**
     * Uses a get prefix on a boolean, which bean-style mapping still reads as the didAddPromoCode
     * property.
     */
    public boolean getDidAddPromoCode() {
        return didAddPromoCode;
    }

    public void setDidAddPromoCode(boolean didAddPromoCode) {
        this.didAddPromoCode = didAddPromoCode;
    }

    public String getAddFailedMessage() {
        return addFailedMessage;
    }

    public void setAddFailedMessage(String addFailedMessage) {
        this.addFailedMessage = addFailedMessage;
    }

}
