/*
 * Shipping choice for an order request: the id of a shipping price configuration and its price. An
 * unset price reads as 0.0.
 */
package com.beltanix.network.request.type;

public class BXShippingOptionAccessType {


    private String shippingPriceConfigId;
    private double price;

    public String getShippingPriceConfigId() {
        return shippingPriceConfigId;
    }

    public void setShippingPriceConfigId(String shippingPriceConfigId) {
        this.shippingPriceConfigId = shippingPriceConfigId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
