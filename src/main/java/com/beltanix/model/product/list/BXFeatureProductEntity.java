/*
 * Read-only holder for one featured entry of a product list response, pairing an optional variant
 * and product with an integer type. The fields are private and have no setters, so only
 * deserialization fills them.
 */
package com.beltanix.model.product.list;

import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXFeatureProductEntity implements Serializable {
    private static final long serialVersionUID = -766148351932780866L;

    /**
     * Gson maps the JSON key _id onto this field.
     */
    @SerializedName("_id")
    private String id;

    private int type;

    private BXVariant variant;

    private BXProduct product;

    public BXFeatureProductEntity() {
    }

    public int getType() {
        return type;
    }

    public BXVariant getVariant() {
        return variant;
    }

    public BXProduct getProduct() {
        return product;
    }

    public String getId() {
        return id;
    }
}
