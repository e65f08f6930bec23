/*
 * Immutable, serializable model of one express delivery slot. It can be built through the nested
 * Builder, through the full-argument constructor, or through the from factory, which maps a server
 * BXDeliveryData. from decides whether the slot is the chosen one by matching its start time and
 * warehouse id against a BXExpressDeliveryTimes, and it keeps both server objects on the result.
 * ExpressDeliveryTimes builds lists of these, and the popup adapter renders their display texts,
 * price and selection flag.
 */
package com.beltanix.v2.express;

import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.checkout.BXDeliveryData;

import java.io.Serializable;

public class DeliveryTime implements Serializable {

    /**
     * Built from an untouched Builder, so the price is 0, both flags are false and every reference
     * is null; ExpressDeliveryTimes falls back to it when no slot is selected.
     */
    public static final DeliveryTime EMPTY = new Builder().build();

    public final float shippingPrice;
    public final boolean available;
    public final String warehouseId;
    public final String startTime;
    public final String dayDisplay;
    public final String timeDisplay;
    public final boolean isSelected;

    /**
     * The server object this slot was mapped from; from writes the warehouse id into it before
     * storing it here.
     */
    public final BXDeliveryData serverEntity;
    /**
     * Set only when isSelected is true, otherwise null.
     */
    public final BXExpressDeliveryTimes expressServerEntity;

    /**
     * Maps a server slot to a DeliveryTime for the given warehouse. The selection is computed
     * first, then the warehouse id is written into the passed server object itself, so the
     * caller's object is changed too. For example, with a selected time starting "10:00" in
     * warehouse "W1", a slot starting "10:00" mapped with "W1" gets isSelected true and keeps
     * selectedTime, while the same slot mapped with "W2" gets false and a null
     * expressServerEntity.
     */
    public static DeliveryTime from(BXDeliveryData deliveryTimes, String warehouseId, BXExpressDeliveryTimes selectedTime) {
        final boolean isSelected = isSelected(deliveryTimes, warehouseId, selectedTime);
        deliveryTimes.setWarehouseId(warehouseId);
        return new Builder()
                .shippingPrice(deliveryTimes.getShippingPrice())
                .timeDisplay(deliveryTimes.getTimeDisplay())
                .dayDisplay(deliveryTimes.getDayDisplay())
                .warehouseId(warehouseId)
                .available(deliveryTimes.isAvailable())
                .startTime(deliveryTimes.getStartTime())
                .isSelected(isSelected)
                .serverEntity(deliveryTimes)
                .expressServerEntity(!isSelected ? null : selectedTime )
                .build();
    }

    private DeliveryTime(Builder builder) {
        shippingPrice = builder.shippingPrice;
        available = builder.available;
        warehouseId = builder.warehouseId;
        startTime = builder.startTime;
        dayDisplay = builder.dayDisplay;
        timeDisplay = builder.timeDisplay;
        isSelected = builder.isSelected;
        serverEntity = builder.serverEntity;
        expressServerEntity = builder.expressServerEntity;
    }

    /**
     * Returns false for a null selection; otherwise both the start time and the warehouse id must
     * be equal, so the same start time in another warehouse does not count as selected.
     */
    private static boolean isSelected(BXDeliveryData deliveryData, String warehouseId,
                                      BXExpressDeliveryTimes selectedTime) {

        if (selectedTime == null) {
            return false;
        }

        return deliveryData.getStartTime().equals(selectedTime.getStartTime()) &&
                warehouseId.equals(selectedTime.getWarehouse().getId());
    }

    public static class Builder {
        private float shippingPrice;
        private boolean available;
        private String warehouseId;
        private String startTime;
        private String dayDisplay;
        private String timeDisplay;
        private boolean isSelected;
        private BXDeliveryData serverEntity;
        private BXExpressDeliveryTimes expressServerEntity;

        public Builder shippingPrice(float shippingPrice) {
            this.shippingPrice = shippingPrice;
            return this;
        }

        public Builder available(boolean available) {
            this.available = available;
            return this;
        }

        public Builder warehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder dayDisplay(String dayDisplay) {
            this.dayDisplay = dayDisplay;
            return this;
        }

        public Builder timeDisplay(String timeDisplay) {
            this.timeDisplay = timeDisplay;
            return this;
        }

        public Builder isSelected(boolean isSelected) {
            this.isSelected = isSelected;
            return this;
        }

        public Builder serverEntity(BXDeliveryData serverEntity) {
            this.serverEntity = serverEntity;
            return this;
        }

        public Builder expressServerEntity(BXExpressDeliveryTimes expressServerEntity) {
            this.expressServerEntity = expressServerEntity;
            return this;
        }

        /**
         * Copies all nine fields, so a caller can override a few of them, such as isSelected, and
         * build a changed copy.
         */
        public Builder fromPrototype(DeliveryTime prototype) {
            shippingPrice = prototype.shippingPrice;
            available = prototype.available;
            warehouseId = prototype.warehouseId;
            startTime = prototype.startTime;
            dayDisplay = prototype.dayDisplay;
            timeDisplay = prototype.timeDisplay;
            isSelected = prototype.isSelected;
            serverEntity = prototype.serverEntity;
            expressServerEntity = prototype.expressServerEntity;
            return this;
        }

        public DeliveryTime build() {
            return new DeliveryTime(this);
        }
    }

    /**
     * Public alternative to the builder; it assigns the same nine fields.
     */
    public DeliveryTime(float shippingPrice, boolean available, String warehouseId,
                        String startTime, String dayDisplay, String timeDisplay, boolean isSelected,
                        BXDeliveryData serverEntity, BXExpressDeliveryTimes expressServerEntity) {
        this.shippingPrice = shippingPrice;
        this.available = available;
        this.warehouseId = warehouseId;
        this.startTime = startTime;
        this.dayDisplay = dayDisplay;
        this.timeDisplay = timeDisplay;
        this.isSelected = isSelected;
        this.serverEntity = serverEntity;
        this.expressServerEntity = expressServerEntity;
    }
}
