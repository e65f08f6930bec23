/*
 * Holds the order-creation payload that is nested inside BXOrderResponseData. Unknown JSON fields
 * are ignored when it is read.
 */
package com.beltanix.network.request.type;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXOrderCreationResult {
    private BXOrderResponse orderCreationResult;

    public BXOrderResponse getOrderCreationResult() {
        return orderCreationResult;
    }

    public void setOrderCreationResult(BXOrderResponse orderCreationResult) {
        this.orderCreationResult = orderCreationResult;
    }
}
