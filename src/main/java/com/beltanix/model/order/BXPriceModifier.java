/*
 * A named price adjustment with an id read from the JSON key _id, a gid, a display label, and
 * float totalPrice and amount.
 */
package com.beltanix.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXPriceModifier implements Serializable
{

    @SerializedName("_id")
    private String id;

    private String gid;

    private String display;

    private float totalPrice;

    private float amount;

    public String getId()
    {
        return id;
    }

    public String getGid()
    {
        return gid;
    }

    public String getDisplay()
    {
        return display;
    }

    public float getTotalPrice()
    {
        return totalPrice;
    }

    public float getAmount()
    {
        return amount;
    }

}
