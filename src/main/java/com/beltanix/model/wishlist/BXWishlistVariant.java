package com.beltanix.model.wishlist;

import com.beltanix.model.variant.BXVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A favorite: a variant with the quantity the user keeps on the list, and whether it is out of
 * stock. "_id" maps to id.
 */
public final class BXWishlistVariant implements Serializable
{
    private static final long serialVersionUID = -1318544960524613052L;

    @SerializedName("_id")
    private String id;

    private int quantity;

    private BXVariant variant;

    private boolean isOutOfStock;

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(final int qty)
    {
        quantity = qty;
    }

    public BXVariant getVariant()
    {
        return variant;
    }

    public void setVariant(BXVariant variant)
    {
        this.variant = variant;
    }

    public boolean isOutOfStock()
    {
        return isOutOfStock;
    }
}
