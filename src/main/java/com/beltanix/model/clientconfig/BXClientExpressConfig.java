/*
 * Express delivery settings: an allow flag, a default tip percent and a list of per-warehouse
 * configs, with a helper that picks the first of them.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;
import java.util.List;

public final class BXClientExpressConfig implements Serializable {
    private boolean allow;
    private double defaultTipPercent;
    private List<BXClientWarehouseConfig> warehouseConfigs;

    //Accessors
    public boolean getAllow() {
        return allow;
    }

    public double getDefaultTipPercent() {
        return defaultTipPercent;
    }

    public List<BXClientWarehouseConfig> getWarehouseConfigs() {
        return warehouseConfigs;
    }

    //Methods
    public BXClientWarehouseConfig getFirstWarehouseConfig() {
        // Returns null for both a missing list and an empty one, so callers handle only one case;
        // any entries after index 0 are ignored.
        if (warehouseConfigs != null && warehouseConfigs.size() > 0) {
            return warehouseConfigs.get(0);
        } else {
            return null;
        }
    }
}
