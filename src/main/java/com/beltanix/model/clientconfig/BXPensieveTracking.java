/*
 * A single flag, read by BXClientConfig.isGlimpsePleTrackingEnabled, which treats a missing object
 * as false.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public class BXPensieveTracking implements Serializable {
    private boolean glimpsePle;

    public boolean isGlimpsePle() {
        return glimpsePle;
    }
}
