package com.beltanix.model.order;

import java.io.Serializable;

/**
 * The parts of a warehouse's prices taken back after the order was placed (cancelled items),
 * kept as plain doubles.
 */
public class BXWarehousePricingInfoAdjustment implements Serializable {

    private double variantsSubtotalPrice;
    private double shippingPrice;
    private double taxAmount;
    private double tipAmount;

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
}
