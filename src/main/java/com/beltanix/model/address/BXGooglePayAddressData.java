package com.beltanix.model.address;

/**
 * The body that refreshes the checkout info with the Google Pay shipping address: the payment
 * method code and the wallet data holding the address.
 */
public final class BXGooglePayAddressData
{
    private int paymentMethod;
    private BXGooglePayAddress googleWalletData;

    public void setPaymentMethod( int paymentMethod )
    {
        this.paymentMethod = paymentMethod;
    }

    public void setGoogleWalletData( BXGooglePayAddress googleWalletData ){
        this.googleWalletData = googleWalletData;
    }
}
