/*
 * Unwraps the pass from the nested data object, returning null when data is missing.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;

public class BXBoxedPassRootData implements Serializable {

    private BXBoxedPassData data;

    public BXBoxedPass getBoxedPass() {
        return data != null ? data.getBoxedPass() : null;
    }
}
