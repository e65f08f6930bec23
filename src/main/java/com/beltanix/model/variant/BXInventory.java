/*
 * Holds one warehouse's stock and prices for a variant, as filled from JSON.
 * BXAbstractVariant.getVariantInventory picks a row by comparing its warehouse with the cart's
 * warehouse ids. Once a row is chosen, its price fields replace the variant's own and
 * availableCount decides whether the variant is in stock. Every field is private and read only
 * through its getter.
 */
package com.beltanix.model.variant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXInventory implements Serializable {

    // ==============================================================================================
    // Constants
    // ==============================================================================================

    private static final long serialVersionUID = 4984823026944031752L;

    // ==============================================================================================
    // Fields
    // ==============================================================================================

    @SerializedName("_id")
    private String id;
    private String externalVariantId;
    private double reservedCount;
    /**
     * Warehouse id compared with the cart-shared warehouse, the variant's cartWarehouseId and the
     * warehouse manager's available ids.
     */
    private String warehouse;
    /**
     * A positive value means in stock; the variant reports this count, or 0 when no row resolves.
     */
    private int availableCount;
    private int totalCount;
    private double cost;
    private double price;
    private double standardPrice;
    private double salePrice;
    private String priceDisplayTemplate;
    /**
     * Used as the variant's save percent whenever it is above zero, ahead of the unit price
     * comparison.
     */
    private double savePercentOverride;
    private double unitPrice;
    private double retailUnitPrice;


    // ==============================================================================================
    // Accessors
    // ==============================================================================================

    public String getId() {
        return id;
    }

    public String getExternalVariantId() {
        return externalVariantId;
    }

    public double getReservedCount() {
        return reservedCount;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCost() {
        return cost;
    }


    public double getPrice() {
        return price;
    }

    public double getStandardPrice() {
        return standardPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getPriceDisplayTemplate() {
        return priceDisplayTemplate;
    }

    public double getSavePercentOverride() {
        return savePercentOverride;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getRetailUnitPrice() {
        return retailUnitPrice;
    }
}
