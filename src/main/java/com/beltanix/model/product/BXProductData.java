/*
 * Jackson envelope that extends BXBaseObject and holds one BXRootProduct under the JSON key
 * "data", ignoring unknown fields.
 */
package com.beltanix.model.product;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXProductData extends BXBaseObject {
    private BXRootProduct data;

    public BXRootProduct getData() {
        return data;
    }

    public void setData(BXRootProduct data) {
        this.data = data;
    }
}
