/*
 * Walks data, then user, to reach the BXBoxedPass, and returns null as soon as either level is
 * missing.
 */
package com.beltanix.model.boxedpass;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

public class BXBoxedPassUserData extends BXBaseObject implements Serializable {

    private BXBoxedPassUserDataRoot data;

    public BXBoxedPass getBoxedPass() {
        return  (data != null && data.getUser() != null) ? data.getUser().getBoxedPass() : null;
    }
}
