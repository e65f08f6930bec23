/*
 * Indexes a list of warehouses by id for one postal code and answers lookups on it: by id, by
 * store type, and for the first pickup warehouse. The constructor builds an ArrayMap once and
 * stamps the creation time, and nothing changes either afterwards. Package code can pair
 * isForLocation with isOlderThan to decide whether a cached instance still fits the current postal
 * code and age. EMPTY stands for no warehouses and no postal code.
 */
package com.beltanix.manager;

import androidx.collection.ArrayMap;

import com.beltanix.model.warehouse.BXStore;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.util.Objects;

import java.util.Collections;
import java.util.List;

/**
 * This class offers information on available warehouse on the current delivery location.
 * Information is associated with a given zip code and therefore is valid for a limited time.
 * After said time expires, information must be retrieved again to include possible changes.
 */
public final class Warehouses {

    /**
     * Shared instance with an empty map and a null postal code, so hasAny is false and every id
     * lookup yields false, null or the caller's default.
     */
    static final Warehouses EMPTY = new Warehouses(Collections.<BXWarehouse>emptyList(), null);

    /**
     * Keyed by BXWarehouse.getId(); if the input has a duplicate id, only the last warehouse with
     * that id is kept.
     */
    private final ArrayMap<String, BXWarehouse> warehouses;
    /**
     * Wall-clock milliseconds at construction, read only by isOlderThan and not compared by
     * equals.
     */
    private final long createdAt;
    private final String postalCode;

    /* package */Warehouses(final List<BXWarehouse> warehouses, final String postalCode) {
        this.warehouses = new ArrayMap<>(warehouses.size());
        for (int i = 0; i < warehouses.size(); ++i) {
            BXWarehouse warehouse = warehouses.get(i);
            this.warehouses.put(warehouse.getId(), warehouse);
        }
        this.postalCode = postalCode;
        createdAt = System.currentTimeMillis();
    }

    public boolean hasAny() {
        return !warehouses.isEmpty();
    }

    public BXWarehouse getWarehouseById(final String id) {
        return warehouses.get(id);
    }

    public BXStore getWarehouseStoreType(final String id, final BXStore defaultStore) {
        final BXWarehouse warehouse = warehouses.get(id);
        // Falls back to defaultStore both when the id is unknown and when the warehouse has no
        // store.
        final BXStore store = warehouse == null ? null : warehouse.getStore();
        return store != null? store : defaultStore;
    }

    public BXWarehouse getWarehouseByStoreType(final BXStore.StoreType store) {
        // Scans in the map's own order, not the input list's, so when several warehouses match,
        // which one is returned does not follow input position.
        for (String id : warehouses.keySet()) {
            final BXWarehouse warehouse = warehouses.get(id);
            if (warehouse.getStore() != null && warehouse.getStore().getStoreType() == store) {
                return warehouse;
            }
        }
        return null;
    }

    public boolean isWarehouseAvailable(final String id) {
        return warehouses.get(id) != null;
    }

    public boolean isWarehouseExpress(final String id) {
        return isWarehouseOfType(id, BXStore.StoreType.EXPRESS);
    }

    public boolean isWarehouseOfType(final String id, final BXStore.StoreType storeType) {
        final BXWarehouse warehouse = warehouses.get(id);
        return warehouse != null && warehouse.getStore() != null && warehouse.getStore().getStoreType() == storeType;
    }

    public boolean isWarehouseWholesale(final String id) {
        return isWarehouseOfType(id, BXStore.StoreType.WHOLESALE);
    }

    public boolean hasWarehouseOfType(final BXStore.StoreType type) {
        final ArrayMap<String, BXWarehouse> warehouses = this.warehouses;
        for (int i = 0, s = warehouses.size(); i < s; i++) {
            final BXWarehouse warehouse = warehouses.valueAt(i);
            // A warehouse without a store never matches any type, including a null type.
            if (warehouse.getStore() != null && warehouse.getStore().getStoreType() == type) return true;
        }
        return false;
    }
    
    public boolean hasPickupWarehouse() {
    	final ArrayMap<String, BXWarehouse> warehouses = this.warehouses;
        for (int i = 0, s = warehouses.size(); i < s; i++) {
            final BXWarehouse warehouse = warehouses.valueAt(i);
            if (warehouse.getIsPickup()) return true;
        }
	    return false;
    }
    
    public String getPickupWarehouseAddress() {
    	final ArrayMap<String, BXWarehouse> warehouses = this.warehouses;
        for (int i = 0, s = warehouses.size(); i < s; i++) {
            final BXWarehouse warehouse = warehouses.valueAt(i);
            // Only the first pickup warehouse in map order is used, and its address may itself be
            // null.
            if (warehouse.getIsPickup()) return warehouse.getPickupAddress();
        }
	    return null;
    }

    public String getPickupWarehouseAddressFauxId() {
        final ArrayMap<String, BXWarehouse> warehouses = this.warehouses;
        for (int i = 0, s = warehouses.size(); i < s; i++) {
            final BXWarehouse warehouse = warehouses.valueAt(i);
            if (warehouse.getIsPickup()) return warehouse.getPickupWarehouseAddressFauxId();
        }
        return null;
    }
	
    @Override
    public boolean equals(final Object obj) {
        // Objects are equal when the other one is for the same postal code and holds equal
        // id-to-warehouse entries; creation time is ignored.
        return obj instanceof Warehouses && ((Warehouses) obj).isForLocation(postalCode) && ((Warehouses) obj).warehouses.equals(warehouses);
    }

    /* package */ boolean isForLocation(final String postalCode) {
        return Objects.equals(this.postalCode, postalCode);
    }

    /* package */ boolean isOlderThan(final long milliseconds) {
        // True only when strictly more than milliseconds have passed: created at 1000, now 5000,
        // limit 3000 gives 1000 < 2000, true; limit 4000 gives 1000 < 1000, false.
        return createdAt < System.currentTimeMillis() - milliseconds;
    }
}
