package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

/**
 * Exposes the delivery-time result held in a BXOrderByGetItBy response. When no response is set,
 * it reads as not successful, no next-day delivery, and a null date and message.
 */
public class BXCartDeliveryTimeOrder extends BXBaseObject {
    private BXOrderByGetItBy resp;

    public void setResp(BXOrderByGetItBy resp) {
        this.resp = resp;
    }

    /**
     * A missing response counts as false, the same as an unsuccessful one.
     */
    public boolean getSuccess() {
        return resp != null && resp.getSuccess();
    }

    public boolean getNextDayDelivery() {
        return resp != null && resp.getNextDayDelivery();
    }

    public String getDeliveryDate() {
        if (resp == null) {
            return null;
        }
        return resp.getDeliveryDate();
    }

    public String getMessage() {
        if (resp == null) {
            return null;
        }

        return resp.getMessage();
    }

    @Override
    public String toString() {
        return "BXCartDeliveryTimeOrder{" +
                "deliveryDate='" + getDeliveryDate() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
