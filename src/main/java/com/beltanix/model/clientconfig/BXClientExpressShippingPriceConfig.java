package com.beltanix.model.clientconfig;

import java.io.Serializable;

/**
 * An express shipping price band: a cart subtotal from lowPrice (inclusive) to highPrice
 * (exclusive) ships for flatPrice.
 */
public final class BXClientExpressShippingPriceConfig implements Serializable {
    private double lowPrice;
    private double highPrice;
    private double flatPrice;

    public double getLowPrice() {
        return lowPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public double getFlatPrice() {
        return flatPrice;
    }
}
