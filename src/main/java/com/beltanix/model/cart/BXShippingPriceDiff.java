/*
 * Holds a client and a server shipping price as doubles, readable only through getters.
 */
package com.beltanix.model.cart;

public final class BXShippingPriceDiff {

    private double clientShippingPrice;
    private double serverShippingPrice;

    public double getServerShippingPrice() {
        return this.serverShippingPrice;
    }

    public double getClientShippingPrice() {
        return this.clientShippingPrice;
    }
}
