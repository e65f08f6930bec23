/*
 * Wraps one BXClientConfig; getConfig returns null when the field was never set.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public final class BXRootClientConfig implements Serializable {
    private static final long serialVersionUID = 6572621474325140056L;

    private BXClientConfig config;

    public BXClientConfig getConfig() {
        return config;
    }
}
