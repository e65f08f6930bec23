/*
 * Wrapper holding one BXRootOrder under the data key.
 */
package com.beltanix.model.order;

import com.beltanix.model.BXBaseObject;

public final class BXOrderData extends BXBaseObject
{
    private BXRootOrder data;

    public BXRootOrder getData()
    {
        return data;
    }
}
