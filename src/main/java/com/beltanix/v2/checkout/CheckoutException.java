/*
 * An unchecked checkout error whose message passes through Preconditions.checkNotNull before it
 * reaches RuntimeException; getMessage only delegates to the superclass.
 */
package com.beltanix.v2.checkout;

import com.beltanix.util.Preconditions;

public class CheckoutException extends RuntimeException {
    public CheckoutException(String message) {
        this(message, null);
    }

    public CheckoutException(String message, Throwable throwable) {
        super(Preconditions.checkNotNull(message), throwable);
    }

    @Override public String getMessage() {
        return super.getMessage();
    }
}
