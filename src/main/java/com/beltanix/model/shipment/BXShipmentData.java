/*
 * Top-level response object whose data field wraps the shipment root.
 */
package com.beltanix.model.shipment;

import java.io.Serializable;

public class BXShipmentData implements Serializable {

    private BXRootShipment data;

    public BXRootShipment getData() {
        return data;
    }
}
