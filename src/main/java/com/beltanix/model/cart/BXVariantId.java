/*
 * Groups a price object and a quantity object, each with a plain getter and setter; both stay null
 * until set.
 */
package com.beltanix.model.cart;

public class BXVariantId {

    private BXPrice price;
    private BXQuantity quantity;

    public BXPrice getPrice() {
        return price;
    }

    public void setPrice(BXPrice price) {
        this.price = price;
    }

    public BXQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(BXQuantity quantity) {
        this.quantity = quantity;
    }

}
