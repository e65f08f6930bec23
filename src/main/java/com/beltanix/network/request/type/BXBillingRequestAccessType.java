/*
 * Request body pairing an access token and billing info with a fixed version string "1.0".
 * getBillingInfo creates and keeps an empty holder on first use, so a caller can chain into
 * getCard or getBillingAddress and fill them in place.
 */
package com.beltanix.network.request.type;

public final class BXBillingRequestAccessType
{
    /**
     * Final and set inline, so every instance reports "1.0" and no caller can change it.
     */
    private final String v = "1.0";
    private String accessToken;

    private BXBillingInfoHolder billingInfo;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken( String accessToken )
    {
        this.accessToken = accessToken;
    }

    public BXBillingInfoHolder getBillingInfo()
    {
        if (billingInfo == null)
        {
            billingInfo = new BXBillingInfoHolder();
        }

        return billingInfo;
    }

    public void setBillingInfo( BXBillingInfoHolder billingInfo )
    {
        this.billingInfo = billingInfo;
    }

    public String getV()
    {
        return v;
    }
}
