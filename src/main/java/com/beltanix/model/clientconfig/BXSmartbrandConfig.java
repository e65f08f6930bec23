/*
 * One flag; BXClientConfig.isSmartbrandEnabled reports false when this object is missing.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public final class BXSmartbrandConfig implements Serializable {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
