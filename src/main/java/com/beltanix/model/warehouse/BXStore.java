package com.beltanix.model.warehouse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The store a warehouse sells for, by name and type: wholesale (standard shipping) or express delivery. "_id" maps
 * to id. Stores with the same id and type are equal.
 */
public final class BXStore implements Serializable
{
    private static final long serialVersionUID = 2751016389342085718L;

    public enum StoreType
    {
        WHOLESALE,
        EXPRESS;

        /** The names the older screens use for the same types. */
        public static final StoreType STORETYPEWHOLESALE = WHOLESALE;
        public static final StoreType STORETYPEEXPRESS = EXPRESS;
    }

    @SerializedName("_id")
    private String id;

    private String name;

    private StoreType storeType;

    public String getName()
    {
        return name;
    }

    public StoreType getStoreType()
    {
        return storeType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BXStore store = (BXStore) o;

        if (id != null ? !id.equals(store.id) : store.id != null) return false;
        return storeType == store.storeType;
    }

    @Override
    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (storeType != null ? storeType.hashCode() : 0);
        return result;
    }
}
