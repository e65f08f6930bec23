/*
 * Wrapper whose data field holds the root config, which in turn holds the BXClientConfig.
 */
package com.beltanix.model.clientconfig;

import com.beltanix.model.BXBaseObject;

public final class BXClientConfigData extends BXBaseObject {
    private BXRootClientConfig data;

    public BXRootClientConfig getData() {
        return data;
    }
}
