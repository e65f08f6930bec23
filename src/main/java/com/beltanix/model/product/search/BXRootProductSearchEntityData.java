/*
 * Holds the product entity list of a search response; the getter returns it as stored, null when
 * absent.
 */
package com.beltanix.model.product.search;

import java.util.List;

public final class BXRootProductSearchEntityData {

    private List<BXProductSearchEntity> productListEntities;

    public List<BXProductSearchEntity> getProductListEntities() {
        return productListEntities;
    }
}
