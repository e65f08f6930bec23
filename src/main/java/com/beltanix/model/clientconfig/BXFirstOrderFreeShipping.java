/*
 * Settings with an allow flag and a delay in seconds before a close button shows, both read only
 * through getters.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public final class BXFirstOrderFreeShipping implements Serializable {
    private boolean allow;
    private long secondsTillShowClientCloseButton;

    //Accessors
    public boolean isAllow() {
        return allow;
    }

    public long getSecondsTillShowClientCloseButton() {
        return secondsTillShowClientCloseButton;
    }
}
