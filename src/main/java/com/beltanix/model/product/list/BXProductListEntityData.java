/*
 * Response envelope for a product list request; EXTRACT_LIST_MAPPER turns it into a
 * ProductListData inside an RxJava map step.
 */
package com.beltanix.model.product.list;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class BXProductListEntityData extends BXBaseObject {
    /**
     * Reads data without a null check, so a response missing data throws here; the item list is
     * never null because getProductListEntities creates an empty one.
     */
    public static final Func1<BXProductListEntityData, ProductListData> EXTRACT_LIST_MAPPER = new Func1<BXProductListEntityData, ProductListData>() {
        @Override
        public ProductListData call(BXProductListEntityData bxProductListEntityData) {
            return new ProductListData(bxProductListEntityData.data.getProductListEntities(),
                    bxProductListEntityData.data.productListEntitiesTotalCount,
                    bxProductListEntityData.data.getCursor()
            );
        }
    };
    private BXRootProductEntityData data;

    public BXRootProductEntityData getData() {
        return data;
    }
}
