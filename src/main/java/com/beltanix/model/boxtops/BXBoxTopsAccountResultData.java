/*
 * Wraps a BXBoxTopsAccountResult under a single data field, read through getData.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsAccountResultData implements Serializable {

    private BXBoxTopsAccountResult data;

    public BXBoxTopsAccountResult getData() {
        return data;
    }
}
