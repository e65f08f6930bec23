/*
 * Holds shipping price tiers and, for a subtotal, reports whether shipping is free and estimates
 * its price. Both checks keep each tier whose range holds the subtotal, with the low bound
 * inclusive and the high bound exclusive. They then take the highest flat price among those tiers.
 */
package com.beltanix.model.shipment;

import com.beltanix.model.checkout.BXShippingPriceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootShippingPriceConfig implements Serializable {
    private List<BXShippingPriceConfig> shippingPriceConfigs;

    /**
     * Creates and keeps an empty list when none was set, so later calls see the same list.
     */
    public List<BXShippingPriceConfig> getShippingPriceConfigs() {
        if (shippingPriceConfigs == null) {
            shippingPriceConfigs = new ArrayList<BXShippingPriceConfig>(2);
        }
        return shippingPriceConfigs;
    }

    /**
     * Returns false when there are no tiers or none matches. It returns true only when the highest
     * matching flat price is 0. Example: for subtotal 50, tiers [0,50) at 5 and [50,100) at 0
     * match only the second, so shipping is free.
     */
    public boolean isShippingFree(double subTotal) {
        boolean freeShipping = false;
        if (shippingPriceConfigs == null || shippingPriceConfigs.size() == 0) {
            return freeShipping;
        }
        ArrayList<BXShippingPriceConfig> shippingPriceArray = new ArrayList<>();
        for (BXShippingPriceConfig price : shippingPriceConfigs) {
            if (subTotal >= price.getLowPrice() && subTotal < price.getHighPrice()) {
                shippingPriceArray.add(price);
            }
        }
        if (shippingPriceArray.size() > 0) {
            double flatPrice = 0.0;
            for (BXShippingPriceConfig price : shippingPriceArray) {
                if (price.getFlatPrice() > flatPrice) {
                    flatPrice = price.getFlatPrice();
                }
            }
            if (flatPrice == 0.0) {
                freeShipping = true;
            }
        }
        return freeShipping;
    }

    /**
     * Returns 0 when there are no tiers or none matches. Otherwise it returns the highest matching
     * flat price; a subtotal of 20 with [0,50) at 5 gives 5.
     */
    public double getEstimatedShippingPriceFromSubtotal(double subtotal) {
        double shipping = 0;
        if (shippingPriceConfigs == null || shippingPriceConfigs.size() <= 0) {
            return shipping;
        }
        ArrayList<BXShippingPriceConfig> shippingPriceArray = new ArrayList<>();
        for (BXShippingPriceConfig price : shippingPriceConfigs) {
            if (subtotal >= price.getLowPrice() && subtotal < price.getHighPrice()) {
                shippingPriceArray.add(price);
            }
        }
        if (shippingPriceArray.size() > 0) {
            double flatPrice = 0.0;
            for (BXShippingPriceConfig price : shippingPriceArray) {
                if (price.getFlatPrice() > flatPrice) {
                    flatPrice = price.getFlatPrice();
                }
            }
            shipping = flatPrice;
        }
        return shipping;
    }
}
