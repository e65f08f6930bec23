/*
 * Wraps the order-creation result under the single field orderCreationResult.
 */
package com.beltanix.network.retrofit.type;

public class CreateOrderResponseData {
    public final CreateOrderResponse orderCreationResult;

    public CreateOrderResponseData(CreateOrderResponse orderCreationResult) {
        this.orderCreationResult = orderCreationResult;
    }
}
