/*
 * Wraps a promo code cart in a single data property on the shared base object, for Jackson to fill
 * from JSON.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXPromoCodeCartData extends BXBaseObject {
    
    private BXPromoCodeCart data;

    public BXPromoCodeCart getData() {
        return data;
    }

    public void setData(BXPromoCodeCart data) {
        this.data = data;
    }
}
