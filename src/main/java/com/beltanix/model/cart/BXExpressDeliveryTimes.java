/*
 * Pairs a warehouse with the start time of its express delivery, with value equality over both
 * fields.
 */
package com.beltanix.model.cart;

import com.beltanix.model.warehouse.BXWarehouse;

import java.io.Serializable;

public final class BXExpressDeliveryTimes implements Serializable {
    private BXWarehouse warehouse;
    private String startTime;

    public BXWarehouse getWarehouse() {
        return warehouse;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance is never equal to an object of another class.
        if (o == null || getClass() != o.getClass()) return false;

        BXExpressDeliveryTimes that = (BXExpressDeliveryTimes) o;

        // Compares the fields in a null-safe way, so two nulls count as equal. hashCode mixes the
        // same two fields, so equal objects hash equally.
        if (warehouse != null ? !warehouse.equals(that.warehouse) : that.warehouse != null)
            return false;
        return startTime != null ? startTime.equals(that.startTime) : that.startTime == null;

    }

    @Override
    public int hashCode() {
        int result = warehouse != null ? warehouse.hashCode() : 0;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        return result;
    }
}
