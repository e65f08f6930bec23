/*
 * Wraps a token object in a single data property on top of the shared base object; Jackson fills
 * it from a JSON data field.
 */
package com.beltanix.model.braintree;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBraintreeTokenData extends BXBaseObject
{
    private BXBraintreeToken data;

    public BXBraintreeToken getData()
    {
        return data;
    }

    public void setData(BXBraintreeToken data)
    {
        this.data = data;
    }
}
