/*
 * Pairs a card with a billing address for a billing request. Both getters create and keep an empty
 * object when the field is null, so callers can fill nested values without null checks; a setter
 * may store null, which the next get replaces.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.address.BXAddress;

public final class BXBillingInfoHolder
{
    private BXCartCreate card;
    private BXAddress billingAddress;

    public BXBillingInfoHolder()
    {
    }

    public BXCartCreate getCard()
    {
        if (card == null)
        {
            card = new BXCartCreate();
        }

        return card;
    }

    public void setCard( BXCartCreate card )
    {
        this.card = card;
    }

    public BXAddress getBillingAddress()
    {
        if (billingAddress == null)
        {
            billingAddress = new BXAddress();
        }

        return billingAddress;
    }

    public void setBillingAddress( BXAddress billingAddress )
    {
        this.billingAddress = billingAddress;
    }
}
