/*
 * Order-creation reply that adds the created order to the fields inherited from
 * BXVeryfiCartResponse. Unknown JSON fields are ignored when it is read.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.cart.BXVeryfiCartResponse;
import com.beltanix.model.order.BXCreateOrder;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXOrderResponse extends BXVeryfiCartResponse {

    private BXCreateOrder order;

    public BXCreateOrder getOrder() {
        return order;
    }

    public void setOrder(BXCreateOrder order) {
        this.order = order;
    }
}
