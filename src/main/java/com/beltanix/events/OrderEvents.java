/*
 * Static factories for order events. A created order is reported either with its order model or
 * with a checkout summary, and a cancellation carries no data. Each payload is stored in a final
 * field at construction.
 */
package com.beltanix.events;

import com.beltanix.model.order.BXOrder;
import com.beltanix.v2.checkout.flow.OrderSummary;

public class OrderEvents {

    /**
     * The private constructor prevents instances, so the class serves only as a holder for the
     * factories and nested event types.
     */
    private OrderEvents() {
    }

    public static OrderCreated orderCreated(BXOrder order) {
        return new OrderCreated(order);
    }

    public static OrderCreatedSummary orderCreatedSummary(OrderSummary summary) {
        return new OrderCreatedSummary(summary);
    }

    public static OrderCancelled orderCancelled() {
        return new OrderCancelled();
    }

    public static final class OrderCreated {
        public final BXOrder order;

        OrderCreated(BXOrder order) {
            this.order = order;
        }
    }

    public static final class OrderCreatedSummary {
        public final OrderSummary summary;

        OrderCreatedSummary(OrderSummary summary) {
            this.summary = summary;
        }
    }

    public static final class OrderCancelled {
        OrderCancelled() {
        }
    }
}
