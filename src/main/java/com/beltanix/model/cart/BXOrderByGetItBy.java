/*
 * Is the package-private raw result of a delivery-time query: two flags, a date string and a
 * message. It is read only through BXCartDeliveryTimeOrder.
 */
package com.beltanix.model.cart;

import java.io.Serializable;

@SuppressWarnings("BooleanMethodIsAlwaysInverted")
class BXOrderByGetItBy implements Serializable {
    private boolean nextDayDelivery;
    private boolean success;
    private String deliveryDate;
    private String message;

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException. The same applies to setSuccess.
     */
    public void setNextDayDelivery(Boolean success) {
        this.nextDayDelivery = success;
    }

    public boolean getNextDayDelivery() {
        return nextDayDelivery;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
