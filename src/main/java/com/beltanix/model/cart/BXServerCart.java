/*
 * Server-side slice of a cart: an id, a list of cart variants and a list of express delivery
 * times, read through getters, plus one derived quantity total.
 */
package com.beltanix.model.cart;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents subsection of a cart returned by server.
 */
public final class BXServerCart implements java.io.Serializable {

    /**
     * Gson reads the JSON key "_id" into this field; the other fields carry no such name mapping.
     */
    @com.google.gson.annotations.SerializedName("_id")
    private String id;
    private ArrayList<BXCartVariant> cartVariants;
    private List<BXExpressDeliveryTimes> expressDeliveryTimes;

    public String getId() {
        return this.id;
    }

    public ArrayList<BXCartVariant> getCartVariants() {
        return this.cartVariants;
    }

    /**
     * Sums getQuantity over the variant list and skips null entries. The list itself must be
     * non-null or the loop throws. Example: quantities 2, null and 3 give 5.
     */
    public int getCartQuantity()  {
        int total = 0;
        for (BXCartVariant cartVariant: this.cartVariants) {
            if (cartVariant != null) {
                total += cartVariant.getQuantity();
            }
        }
        return total;
    }
    
    public List<BXExpressDeliveryTimes> getExpressDeliveryTimes() {
        return this.expressDeliveryTimes;
    }
}
