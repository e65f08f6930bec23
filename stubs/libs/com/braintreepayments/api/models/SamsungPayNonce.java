// Stand-in for Braintree's SamsungPayNonce (com.braintreepayments.api:samsung-pay).
package com.braintreepayments.api.models;

/**
 * A nonce for a card paid with Samsung Pay.
 */
public class SamsungPayNonce extends PaymentMethodNonce {

    private final String cardType;

    SamsungPayNonce(String nonce, String cardType) {
        this.mNonce = nonce;
        this.cardType = cardType;
    }

    @Override
    public String getTypeLabel() {
        return "Samsung Pay";
    }

    public String getCardType() {
        return cardType;
    }
}
