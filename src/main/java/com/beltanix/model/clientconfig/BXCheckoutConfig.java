/*
 * Jackson bean for checkout settings: an id read from the JSON key "_id", geo-lock info, a minimum
 * spend and a free ground shipping price, each exposed through a plain getter and setter, with
 * unknown fields ignored.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXCheckoutConfig implements Serializable {
    private static final long serialVersionUID = 2550721584825596587L;

    /**
     * Maps the JSON key "_id" onto this field, so getId and setId carry that value.
     */
    @JsonProperty("_id")
    private String id;

    private BXGeoLockInfo geoLockInfo;

    /**
     * These primitive doubles stay 0.0 when the JSON omits them, which looks the same as an
     * explicit zero.
     */
    private double minimumSpend;

    private double freeGroundShippingPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BXGeoLockInfo getGeoLockInfo() {
        return geoLockInfo;
    }

    public void setGeoLockInfo(BXGeoLockInfo geoLockInfo) {
        this.geoLockInfo = geoLockInfo;
    }

    public double getMinimumSpend() {
        return minimumSpend;
    }

    public void setMinimumSpend(double minimumSpend) {
        this.minimumSpend = minimumSpend;
    }

    public double getFreeGroundShippingPrice() {
        return freeGroundShippingPrice;
    }

    public void setFreeGroundShippingPrice(double freeGroundShippingPrice) {
        this.freeGroundShippingPrice = freeGroundShippingPrice;
    }
}
