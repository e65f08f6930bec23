/*
 * Top-level response object whose data field wraps one searched product.
 */
package com.beltanix.model.product.search;

import com.beltanix.model.BXBaseObject;

public final class BXSearchProductData extends BXBaseObject {

    private BXRootSearchProduct data;

    public BXRootSearchProduct getData() {
        return data;
    }

}
