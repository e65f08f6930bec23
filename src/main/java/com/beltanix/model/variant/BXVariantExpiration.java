/*
 * Holds one variant's expiration date, exposed only through its getter.
 */
package com.beltanix.model.variant;

import java.io.Serializable;
import java.util.Date;

public class BXVariantExpiration implements Serializable {
    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }
}
