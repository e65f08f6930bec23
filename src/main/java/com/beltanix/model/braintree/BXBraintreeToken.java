package com.beltanix.model.braintree;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The client token for the Braintree SDK, as read by the legacy (Jackson) requests. The v2 code
 * reads the same payload into BraintreeToken with Gson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBraintreeToken implements Serializable
{
    private String clientToken;

    public String getClientToken()
    {
        return clientToken;
    }

    public void setClientToken(String clientToken)
    {
        this.clientToken = clientToken;
    }
}
