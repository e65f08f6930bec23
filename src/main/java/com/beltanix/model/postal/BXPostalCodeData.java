/*
 * Wraps postal code data in the shared base object and exposes it through getData.
 */
package com.beltanix.model.postal;

import com.beltanix.model.BXBaseObject;

public final class BXPostalCodeData extends BXBaseObject {

    private BXRootPostalCode data;

    public BXRootPostalCode getData() {
        return data;
    }

}
