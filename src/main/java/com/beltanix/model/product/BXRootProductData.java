/*
 * Wraps a product payload in the shared base object, exposed through getData.
 */
package com.beltanix.model.product;

import com.beltanix.model.BXBaseObject;

public class BXRootProductData extends BXBaseObject {

    private BXRootProduct data;

    public BXRootProduct getData() {
        return data;
    }
}
