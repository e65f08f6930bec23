/*
 * Package-private holder of one BXBoxedPass, reached through BXBoxedPassUserDataRoot.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;

class BXBoxedPassUser implements Serializable {

    private BXBoxedPass boxedPass;

    public BXBoxedPass getBoxedPass() {
        return boxedPass;
    }
}
