package com.beltanix.model.order;

/**
 * Delivery details sent with an order for one of its items: the item's id and the phone number
 * (digits only) to reach the recipient.
 */
public final class BXOrderItemDelivery {

    private String orderItemId;
    private String phone;

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
