/*
 * Wraps one BXBSTracking in a BXBaseObject subclass; getBSTracking returns null until the field is
 * set.
 */
package com.beltanix.model.clientconfig;

import com.beltanix.model.BXBaseObject;

public class BXBSTrackingData extends BXBaseObject {
    private BXBSTracking __bsTracking;

    public BXBSTracking getBSTracking() {
        return __bsTracking;
    }
}
