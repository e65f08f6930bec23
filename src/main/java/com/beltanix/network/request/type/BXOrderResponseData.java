/*
 * Outer reply wrapper. Its data field holds a BXOrderCreationResult, which in turn holds a
 * BXOrderResponse carrying the order.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXOrderResponseData extends BXBaseObject {
    private BXOrderCreationResult data;

    public BXOrderCreationResult getData() {
        return data;
    }

    public void setData(BXOrderCreationResult data) {
        this.data = data;
    }
}
