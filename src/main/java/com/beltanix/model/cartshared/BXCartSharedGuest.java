package com.beltanix.model.cartshared;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds only a guest id, read from the JSON key "_id".
 */
public final class BXCartSharedGuest implements Serializable {

    private static final long serialVersionUID = 5451149358303090146L;

    @SerializedName("_id")
    protected String id;

    public String getId() {
        return id;
    }
}
