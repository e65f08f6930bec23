package com.beltanix.model.cartshared;

import java.io.Serializable;

/**
 * Pairs a warehouse id with a start time string, read through getters only.
 */
public final class BXCartSharedExpressDeliveryTime implements Serializable {

    private String warehouse;
    private String startTime;

    public String getWarehouse() {
        return warehouse;
    }

    public String getStartTime() {
        return startTime;
    }
}
