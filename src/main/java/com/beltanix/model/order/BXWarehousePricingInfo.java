/*
 * Read-only pricing breakdown for a warehouse: variant subtotal, shipping, tax, tip and promo
 * discount as doubles, plus a nested adjustments object.
 */
package com.beltanix.model.order;

import java.io.Serializable;

public class BXWarehousePricingInfo implements Serializable {

    private double variantsSubtotalPrice;
    private double shippingPrice;
    private double taxAmount;
    private double tipAmount;
    /**
     * The discount is kept as its own amount, and no method here adds it into the other figures or
     * sums them.
     */
    private double promoDiscount;
    private BXWarehousePricingInfoAdjustment adjustments;

    public double getVariantsSubtotalPrice() {
        return variantsSubtotalPrice;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public BXWarehousePricingInfoAdjustment getAdjustments() {
        return adjustments;
    }
}
