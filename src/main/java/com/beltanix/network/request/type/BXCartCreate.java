package com.beltanix.network.request.type;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A new card for billing_infos, every value already encrypted with the Braintree client-side key.
 * Sent inside BXBillingInfoHolder under "card".
 */
public final class BXCartCreate
{
    @JsonProperty
    private String ccNumber;
    @JsonProperty
    private String cvv;
    @JsonProperty
    private String expirationMonth;
    @JsonProperty
    private String expirationYear;

    public BXCartCreate()
    {
    }

    public void setCcNumber( String ccNumber )
    {
        this.ccNumber = ccNumber;
    }

    public void setCvv( String cvv )
    {
        this.cvv = cvv;
    }

    public void setExpirationMonth( String expirationMonth )
    {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear( String expirationYear )
    {
        this.expirationYear = expirationYear;
    }
}
