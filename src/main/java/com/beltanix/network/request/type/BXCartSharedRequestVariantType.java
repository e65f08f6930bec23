/*
 * One variant line for a shared-cart request: a quantity, a variant id, an optional warehouse id,
 * and guest or user ids set afterwards through setters.
 */
package com.beltanix.network.request.type;

public final class BXCartSharedRequestVariantType
{
    private String variant;
    private String guest;
    private String user;
    private String warehouse;
    private int quantity;

    /**
     * Delegates with a null warehouse, so getWarehouseId returns null for lines built this way.
     */
    public BXCartSharedRequestVariantType( int qty, String variantId )
    {
        this( qty, variantId, null );
    }

    public BXCartSharedRequestVariantType( int qty, String variantId, String warehouseId )
    {
        quantity = qty;
        variant = variantId;
        warehouse = warehouseId;
    }

    public String getVariantId()
    {
        // A null variant comes back as an empty string, so callers can compare or concatenate it
        // without a null check.
        return variant == null ? "" : variant;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser( String user )
    {
        this.user = user;
    }

    public String getGuest()
    {
        return guest;
    }

    public void setGuest( String guest )
    {
        this.guest = guest;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public String getWarehouseId()
    {
        // Unlike getVariantId, a missing warehouse comes back as null rather than an empty string.
        return warehouse == null ? null : warehouse;
    }
}
