/*
 * Wraps the parsed list of home list entries; the getter returns that list as stored.
 */
package com.beltanix.model.homelist;

import com.beltanix.model.BXBaseObject;

import java.util.List;

public final class BXHomeListEntity extends BXBaseObject {

    public List<BXHomeList> getHomeListEntities() {
        return homeListEntities;
    }

    private List<BXHomeList> homeListEntities;
}
