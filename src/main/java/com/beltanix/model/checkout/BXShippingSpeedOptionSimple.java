/*
 * Reduced form of a shipping speed option, keeping only its price config id and price, mapped by
 * Jackson with unknown fields ignored.
 */
package com.beltanix.model.checkout;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXShippingSpeedOptionSimple implements Serializable {
    private static final long serialVersionUID = 670269759684942183L;

    public String shippingPriceConfigId;

    public double price;

    /**
     * No-argument constructor that Jackson uses to create an instance before it fills the fields.
     */
    public BXShippingSpeedOptionSimple() {
    }

    public BXShippingSpeedOptionSimple(String shippingPriceConfigId, double price) {
        this.shippingPriceConfigId = shippingPriceConfigId;
        this.price = price;
    }

    /**
     * Copies the price and config id from a full option; null input leaves the id null and the
     * price 0.0, and a null config leaves only the id null.
     */
    public BXShippingSpeedOptionSimple(BXShippingSpeedOption shippingSpeedOption) {
        if (shippingSpeedOption != null) {
            this.price = shippingSpeedOption.getPrice();
            if (shippingSpeedOption.getConfig() != null) {
                this.shippingPriceConfigId = shippingSpeedOption.getConfig().getId();
            }
        }
    }
}
