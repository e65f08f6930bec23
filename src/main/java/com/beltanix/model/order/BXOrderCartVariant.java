/*
 * One order line with quantity, variant, a warehouse identifier string and an optional bonus. The
 * id is read from the JSON key _id.
 */
package com.beltanix.model.order;

import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.variant.BXVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXOrderCartVariant implements Serializable
{
    @SerializedName("_id")
    private String id;

    private int quantity;

    private BXVariant variant;

    private String warehouse;

    private BXBoxedPassBonus boxedPassBonus;

    public String getId()
    {
        return id;
    }

    /**
     * Returns an empty string rather than null when there is no variant, and unlike getVariant it
     * does not create one.
     */
    public String getVariantId()
    {
        return null != variant ? variant.getId() : "";
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(final int qty)
    {
        quantity = qty;
    }

    /**
     * Puts an empty BXVariant in place on first read, so this never returns null but does change
     * the object. After that, getVariantId returns the placeholder's id.
     */
    public BXVariant getVariant() {
        if (variant == null) {
            variant = new BXVariant();
        }
        return variant;
    }

    public void setVariant(BXVariant variant)
    {
        this.variant = variant;
    }

    public String getWarehouse()
    {
        return warehouse;
    }

    public void setWarehouse(String warehouse) { this.warehouse = warehouse; }

    public BXBoxedPassBonus getBoxedPassBonus() {
        return boxedPassBonus;
    }

    /**
     * False when the bonus is missing or its flat credit is zero or less.
     */
    public boolean hasBoxedPassBonus() {
        return boxedPassBonus != null  && boxedPassBonus.getFlatCreditAmount() > 0f;
    }

}
