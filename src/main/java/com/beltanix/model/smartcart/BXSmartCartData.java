/*
 * Top-level response object whose data field wraps the smart cart.
 */
package com.beltanix.model.smartcart;

import java.io.Serializable;

public class BXSmartCartData implements Serializable {

    private BXSmartCart data;

    public BXSmartCart getData() {
        return data;
    }
}
