/*
 * Wraps a BXVeryfiCartResponse in a single data property on the shared base object. Jackson fills
 * it from JSON and skips unknown fields.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXVerifyCartResponseData extends BXBaseObject {
    private BXVeryfiCartResponse data;

    public BXVeryfiCartResponse getData() {
        return data;
    }

    public void setData(BXVeryfiCartResponse data) {
        this.data = data;
    }


}
