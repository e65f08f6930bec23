/*
 * Wraps one variant expiration under a data field, returned by getData.
 */
package com.beltanix.model.variant;

import java.io.Serializable;

public class BXVariantExpirationData implements Serializable {
    private BXVariantExpiration data;

    public BXVariantExpiration getData() {
        return data;
    }
}
