/*
 * Jackson envelope that extends BXBaseObject and holds one BXRootCreateOrder under the JSON key
 * "data".
 */
package com.beltanix.model.order;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public class BXCreateOrderData extends BXBaseObject {

    private BXRootCreateOrder data;

    public BXRootCreateOrder getData() {
        return data;
    }

    public void setData(BXRootCreateOrder data) {
        this.data = data;
    }
}
