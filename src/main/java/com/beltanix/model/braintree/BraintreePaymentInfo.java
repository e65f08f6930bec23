/*
 * Immutable carrier for a Braintree payment step: provider type, payment nonce, whether to reuse
 * an existing PayPal account, shipping and billing addresses and info text. All fields are public
 * final and set once by the constructor, whose argument order places infoText between the two
 * addresses.
 */
package com.beltanix.model.braintree;

import com.beltanix.model.BXBaseObject;
import com.beltanix.v2.checkout.Address;

public final class BraintreePaymentInfo extends BXBaseObject {

    public final int paymentProviderType;
    public final String nonce;
    public final boolean useExistingPayPal;
    public final Address shippingAddress;
    public final String infoText;
    public final Address billingAddress;

    public BraintreePaymentInfo (int _paymentProviderType, String _nonce, boolean _useExistingPayPal, Address _shippingAddress, String _infoText, Address _billingAddress) {
        paymentProviderType = _paymentProviderType;
        nonce = _nonce;
        useExistingPayPal = _useExistingPayPal;
        shippingAddress = _shippingAddress;
        infoText = _infoText;
        billingAddress = _billingAddress;
    }
}
