/*
 * Wraps a product search response whose data field holds the entity list. The static mapper pulls
 * that list out, so a stream of responses can become a stream of lists.
 */
package com.beltanix.model.product.search;

import com.beltanix.model.BXBaseObject;

import java.util.List;

import rx.functions.Func1;

public final class BXProductSearchEntityData extends BXBaseObject {

    /**
     * Reads the private field directly and needs a non-null data object; the list comes back as
     * stored, possibly null.
     */
    public static final Func1<BXProductSearchEntityData, List<BXProductSearchEntity>> EXTRACT_LIST_MAPPER =
            new Func1<BXProductSearchEntityData, List<BXProductSearchEntity>>() {
                @Override
                public List<BXProductSearchEntity> call(BXProductSearchEntityData bxSearchProductData) {
                    return bxSearchProductData.data.getProductListEntities();
                }
            };

    private BXRootProductSearchEntityData data;

    public BXRootProductSearchEntityData getData() {
        return data;
    }

}
