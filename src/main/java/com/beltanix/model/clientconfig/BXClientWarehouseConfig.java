/*
 * Per-warehouse express settings: three shipping configs for immediate, same-day scheduled and
 * future scheduled delivery, plus a minimum spend.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public final class BXClientWarehouseConfig implements Serializable {
    private BXClientExpressShippingConfig immediateShippingInfo;
    private BXClientExpressShippingConfig scheduledSameDayShippingInfo;
    private BXClientExpressShippingConfig scheduledFutureShippingInfo;
    private double minimumSpend;

    //Accessors
    public BXClientExpressShippingConfig getImmediateShippingInfo() {
        return immediateShippingInfo;
    }

    public BXClientExpressShippingConfig getScheduledSameDayShippingInfo() {
        return scheduledSameDayShippingInfo;
    }

    public BXClientExpressShippingConfig getScheduledFutureShippingInfo() {
        return scheduledFutureShippingInfo;
    }

    public double getMinimumSpend() {
        return minimumSpend;
    }

    //Methods
    public boolean doesExpressHaveFreeShipping() {
        // Only the immediate shipping config decides the answer. The scheduled configs are never
        // consulted, and a missing immediate config gives false.
        if (immediateShippingInfo != null) {
            // A threshold of 0 means no free shipping, while 30.0 gives true.
            return immediateShippingInfo.getFreeShippingPrice() > 0;
        }
        return false;
    }
}
