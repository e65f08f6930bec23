/*
 * Pairs a billing address with a card record in one serializable Jackson bean; both public fields
 * can be set directly or through the two-argument constructor.
 */
package com.beltanix.model.billing;

import com.beltanix.model.address.BXAddress;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXRootBillingInfoEncrypted implements Serializable
{
    private static final long serialVersionUID = 1396613373868475418L;

    public BXAddress billingAddress;
    public BXBillingCardEncrypted card;

    /**
     * Jackson needs this no-argument constructor, because declaring the other constructor removes
     * the implicit default.
     */
    public BXRootBillingInfoEncrypted()
    {

    }

    public BXRootBillingInfoEncrypted(BXAddress billingAddrteess, BXBillingCardEncrypted card)
    {
        this.billingAddress = billingAddrteess;
        this.card = card;
    }
}
