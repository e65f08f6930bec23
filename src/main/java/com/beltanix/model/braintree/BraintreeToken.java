/*
 * Immutable holder for a Braintree client token, set once by the constructor and exposed as a
 * public final field.
 */
package com.beltanix.model.braintree;

import com.beltanix.model.BXBaseObject;

public final class BraintreeToken extends BXBaseObject {

    public final String clientToken;

    public BraintreeToken (String _clientToken) {
        clientToken = _clientToken;
    }
}
