/*
 * Package-private holder for a shipment's public tracking URL. Its field keeps the snake_case name
 * while the accessors use camelCase.
 */
package com.beltanix.model.shipment;

import java.io.Serializable;

class BXShipmentTrackingDetails implements Serializable {

    private String public_url;

    public String getPublicUrl() {
        return this.public_url;
    }

    public void setPublicUrl(String public_url) {
        this.public_url = public_url;
    }
}
