/*
 * Package-private holder of one BXBoxedPass, unwrapped by BXBoxedPassRootData.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;

class BXBoxedPassData implements Serializable {

    private BXBoxedPass boxedPass;

    public BXBoxedPass getBoxedPass() {
        return boxedPass;
    }
}
