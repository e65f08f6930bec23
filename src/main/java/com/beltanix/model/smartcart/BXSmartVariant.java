/*
 * Describes one variant placed in a smart cart. It pairs a simple variant with its price, wishlist
 * count, brand sort key and a numeric type. All getters return the stored values unchanged.
 */
package com.beltanix.model.smartcart;

import com.beltanix.model.variant.BXSimpleVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXSmartVariant implements Serializable {

    /**
     * Gson fills this field from the JSON key "_id" rather than "id".
     */
    @SerializedName("_id")
    protected String id;

    protected int wishlistCount;

    protected double price;

    protected String sortBrand;

    protected BXSimpleVariant variant;

    protected int type;

    public String getId() {
        return id;
    }

    public String getSortBrand() {
        return sortBrand;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public int getWishlistCount() {
        return wishlistCount;
    }

    public BXSimpleVariant getVariant() {
        return variant;
    }
}
