/*
 * Wraps an order payload that holds both a single order and a list of orders, each returned as
 * stored.
 */
package com.beltanix.model.order;

import java.io.Serializable;
import java.util.List;

public final class BXRootOrder implements Serializable {

    private BXOrder order;
    private List<BXOrder> orders;

    public List<BXOrder> getOrders() {
        return orders;
    }

    public BXOrder getOrder(){
        return order;
    }
}
