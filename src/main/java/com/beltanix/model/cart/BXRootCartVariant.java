/*
 * Is the server-side cart: an id, the cart lines and the express delivery start times per
 * warehouse. Both lists are created empty on first read when unset, so their getters never return
 * null.
 */
package com.beltanix.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class BXRootCartVariant {
    @SerializedName("_id")
    private String id;

    private List<BXCartVariant> cartVariants;

    /**
     * Express delivery start times per warehouse.
     */
    private List<BXExpressDeliveryTimes> expressDeliveryTimes;

    public BXRootCartVariant() {
    }

    public BXRootCartVariant(List<BXCartVariant> cart) {
        // Leaves expressDeliveryTimes null until its getter creates an empty list.
        this(cart, null);
    }

    public BXRootCartVariant(List<BXCartVariant> cart, List<BXExpressDeliveryTimes> expressDeliveryTimes) {
        this.cartVariants = cart;
        this.expressDeliveryTimes = expressDeliveryTimes;
    }

    public String getId() {
        return id;
    }

    public List<BXCartVariant> getCartVariants() {
        if (this.cartVariants == null) {
            // The small starting capacity of 2 only sizes the backing array. The list still grows
            // as lines are added.
            this.cartVariants = new ArrayList<>(2);
        }

        return this.cartVariants;
    }

    public void setCartVariants(List<BXCartVariant> cartVariants) {
        this.cartVariants = cartVariants;
    }

    /**
     * Returns the first line whose variant id matches productId, ignoring case, or null when none
     * matches. The list must not be null, because iterating over a null list throws
     * NullPointerException.
     */
    public static BXCartVariant findById(String productId, List<BXCartVariant> cartVariants) {
        for (BXCartVariant cartVariant : cartVariants) {
            if (cartVariant.getVariant().getId().equalsIgnoreCase(productId)) {
                return cartVariant;
            }
        }

        return null;
    }

    public List<BXExpressDeliveryTimes> getExpressDeliveryTimes() {
        if(this.expressDeliveryTimes == null) {
            this.expressDeliveryTimes = new ArrayList<>(2);
        }

        return this.expressDeliveryTimes;
    }
}
