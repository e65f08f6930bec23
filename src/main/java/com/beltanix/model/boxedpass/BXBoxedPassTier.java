/*
 * A pass tier with an id read from the JSON key _id, a display name, a price, a value and an
 * integer frequency.
 */
package com.beltanix.model.boxedpass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXBoxedPassTier implements Serializable {

    @SerializedName("_id")
    private String id;

    private String displayName;
    private float price;
    private float value;
    private int frequency;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getPrice() {
        return price;
    }

    public float getValue() {
        // Only value is divided by 100, not price, so a stored value of 1500 reads as 15.0.
        return value / 100f;
    }

    public int getFrequency() {
        return frequency;
    }
}
