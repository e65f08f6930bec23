package com.beltanix.model.checkout;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A shipping speed offered at checkout: its price rule and the price it comes to for this cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXShippingSpeedOption implements Serializable {
    private static final long serialVersionUID = -4422617398113624407L;

    public BXShippingPriceConfig config;

    public double price;

    public BXShippingPriceConfig getConfig() {
        return config;
    }

    public double getPrice() {
        return price;
    }
}
