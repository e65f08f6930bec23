/*
 * Carries an integer provider type, a nonce string and a useExistingPayPal flag as a Jackson bean
 * built on the shared base object, with plain getters and setters.
 */
package com.beltanix.model.braintree;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBraintreeZeroPaymentInfo extends BXBaseObject
{
    /**
     * A primitive int, so it reads 0 when the JSON omits it, and callers can't tell that apart
     * from an explicit 0.
     */
    private int paymentProviderType;
    private String nonce;
    /**
     * Defaults to false when absent from the JSON, because it is a primitive boolean.
     */
    private boolean useExistingPayPal;

    public int getPaymentProviderType()
    {
        return paymentProviderType;
    }

    public void setPaymentProviderType(int paymentProviderType)
    {
        this.paymentProviderType = paymentProviderType;
    }

    public String getNonce()
    {
        return nonce;
    }

    public void setNonce(String nonce)
    {
        this.nonce = nonce;
    }

    public boolean isUseExistingPayPal()
    {
        return useExistingPayPal;
    }

    public void setUseExistingPayPal(boolean useExistingPayPal)
    {
        this.useExistingPayPal = useExistingPayPal;
    }
}
