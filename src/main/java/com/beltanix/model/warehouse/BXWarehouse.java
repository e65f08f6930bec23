/*
 * Describes one warehouse of a store and builds text and a key for it when it serves as a pickup
 * location. The constructor sets only the id and store; there are no setters, so the other fields
 * keep their defaults unless filled by other means, and Gson maps id from the "_id" key. Equality
 * and hashing both use id, store and status, so two instances with the same id but different
 * status are unequal.
 */
package com.beltanix.model.warehouse;

import com.beltanix.model.BXBaseObject;
import com.beltanix.model.address.BXAddress;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BXWarehouse extends BXBaseObject
{
    //region Properties

    private static final long serialVersionUID = -5990841225837905665L;

    @SerializedName("_id")
    private String id;

    private String name;
    private BXStore store;
    private int estimatedNumberOfHoursForDelivery;
    private BXAddress address;
    private List<BXLeadTime> leadTimes;
    private int status;
    private boolean isPickup;

    //endregion

    //region Construction

    public BXWarehouse(String id, BXStore store)
    {
        this.id = id;
        this.store = store;
    }

    //endregion

    //region Properties

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public BXStore getStore()
    {
        return store;
    }

    public BXAddress getAddress()
    {
        return address;
    }
    
    public List<BXLeadTime> getLeadTimes() {
    	return leadTimes;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean getIsPickup()
    {
        return isPickup;
    }

    public String getPickupAddress()
    {
        if (address != null && isPickup)
        {
            String streetAddress = BXStringUtils.isNullOrEmpty(address.getAddressLine2()) ? address.getAddressLine1() : address.getAddressLine1() + ", " + address.getAddressLine2();
            String phone = BXStringUtils.isNullOrEmpty(address.getTelephoneNumber()) ? "" : "\n" + address.getTelephoneNumber();
            return name + "\n" + streetAddress + "\n" + address.getCity() + ", " + address.getState() + " " + address.getPostalCode() + phone;
        }

        return null;
    }

    /**
     * Builds a pipe-separated key from the id, so id "42" gives "w|42|1"; a non-pickup warehouse
     * gives null instead.
     */
    public String getPickupWarehouseAddressFauxId() {
        if(!isPickup){
            return null;
        }

        return "w|" + id + "|1";
    }

    public int getEstimatedNumberOfHoursForDelivery()
    {
        return estimatedNumberOfHoursForDelivery;
    }

    //endregion

    //region Overrides Object

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BXWarehouse warehouse = (BXWarehouse) o;

        // These field checks must stay in step with hashCode, so that equal objects keep equal
        // hashes.
        if (status != warehouse.status) return false;
        if (id != null ? !id.equals(warehouse.id) : warehouse.id != null) return false;
        return !(store != null ? !store.equals(warehouse.store) : warehouse.store != null);

    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals compares, with null fields counting as 0, so
        // equal warehouses always hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (store != null ? store.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }

    //endregion
}
