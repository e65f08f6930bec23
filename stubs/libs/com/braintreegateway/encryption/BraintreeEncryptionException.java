// Stand-in for Braintree client-side encryption's BraintreeEncryptionException (com.braintreegateway.encryption).
package com.braintreegateway.encryption;

public class BraintreeEncryptionException extends Exception {

    public BraintreeEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
