/*
 * Top-level response for a soft-category product list; data carries list metadata such as the
 * total count.
 */
package com.beltanix.model.product.softcategory;

import com.beltanix.model.BXBaseObject;

public final class BXProductListEntityDataSC extends BXBaseObject {
        private BXRootProductEntityDataSC data;



    public BXRootProductEntityDataSC getData() {
        return data;
    }

}
