/*
 * Payload of a product list response: featured entries, the current entries, their total count and
 * a cursor. Both list getters create and keep an empty list on first access when none was
 * received.
 */
package com.beltanix.model.product.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootProductEntityData implements Serializable {
    private static final long serialVersionUID = -3159049078702304972L;

    private List<BXFeatureProductEntity> featuredEntities;
    private List<BXProductListEntity> productListEntities;
    private String cursor;
    /**
     * Public and read directly by EXTRACT_LIST_MAPPER; stays 0 when the response omits it.
     */
    public int productListEntitiesTotalCount;

    public BXRootProductEntityData() {
    }

    public List<BXFeatureProductEntity> getFeaturedEntities() {
        // The new list is stored, so later calls return the same instance and anything added to it
        // persists.
        if (featuredEntities == null) {
            featuredEntities = new ArrayList<BXFeatureProductEntity>(2);
        }
        return featuredEntities;
    }

    public List<BXProductListEntity> getProductListEntities() {
        if (productListEntities == null) {
            productListEntities = new ArrayList<BXProductListEntity>(2);
        }
        return productListEntities;
    }

    public String getCursor() {
        return cursor;
    }
}
