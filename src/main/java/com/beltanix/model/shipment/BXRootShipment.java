/*
 * Wraps a single shipment inside a shipment response payload.
 */
package com.beltanix.model.shipment;

import java.io.Serializable;

public class BXRootShipment implements Serializable {

    private BXShipment shipment;


    public BXShipment getShipment() {
        return shipment;
    }

}
