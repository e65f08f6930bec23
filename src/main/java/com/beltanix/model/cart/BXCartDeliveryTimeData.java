/*
 * Is the response envelope that carries the result of a delivery-time query.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

public class BXCartDeliveryTimeData extends BXBaseObject {

    private BXCartDeliveryTimeOrder data;

    public BXCartDeliveryTimeOrder getData() {
        return data;
    }
}
