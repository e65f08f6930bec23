/*
 * Holds a free-shipping threshold and tiered flat prices. It maps an order subtotal to the flat
 * price of the first tier that contains it.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;
import java.util.List;

public final class BXClientExpressShippingConfig implements Serializable {
    private double freeShippingPrice;
    private List<BXClientExpressShippingPriceConfig> shippingPriceConfigs;

    //Accessors
    public double getFreeShippingPrice() {
        return freeShippingPrice;
    }

    public List<BXClientExpressShippingPriceConfig> getShippingPriceConfigs() {
        return shippingPriceConfigs;
    }

    //Methods
    public double getEstimatedShippingPriceFromSubtotal(double subTotal) {
        if (shippingPriceConfigs != null && shippingPriceConfigs.size() > 0) {
            for (BXClientExpressShippingPriceConfig config : shippingPriceConfigs) {
                // Tiers are half-open, low inclusive and high exclusive. With tiers 0–25 and
                // 25–50, a subtotal of 25 picks the second tier. If tiers overlap, the first match
                // in list order wins.
                if (subTotal >= config.getLowPrice() && subTotal < config.getHighPrice()) {
                    return config.getFlatPrice();
                }
            }
        }
        //code for missing or unmatched config
        return -1d;
    }
}
