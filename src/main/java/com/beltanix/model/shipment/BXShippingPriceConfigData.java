/*
 * Jackson envelope that extends BXBaseObject and wraps a single BXRootShippingPriceConfig under
 * the JSON key "data", with unknown JSON fields ignored.
 */
package com.beltanix.model.shipment;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXShippingPriceConfigData extends BXBaseObject {
    private BXRootShippingPriceConfig data;

    public BXRootShippingPriceConfig getData() {
        return data;
    }

    public void setData(BXRootShippingPriceConfig data) {
        this.data = data;
    }
}
