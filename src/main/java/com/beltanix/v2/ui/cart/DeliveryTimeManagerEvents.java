/*
 * Holds the event that DeliveryTimeManager posts after each refresh; only code in this package can
 * create one, but any subscriber can receive it.
 */
package com.beltanix.v2.ui.cart;

public final class DeliveryTimeManagerEvents {

    private DeliveryTimeManagerEvents() {
    }

    static DeliveryTimeManagerRefreshed deliveryTimeManagerRefreshed() {
        return new DeliveryTimeManagerRefreshed();
    }

    public static final class DeliveryTimeManagerRefreshed {

        DeliveryTimeManagerRefreshed() {
        }

    }

}
