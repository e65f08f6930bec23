/*
 * Package-private holder of the user object that BXBoxedPassUserData walks through.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;

class BXBoxedPassUserDataRoot implements Serializable {

    private BXBoxedPassUser user;

    public BXBoxedPassUser getUser() {
        return user;
    }
}
