/*
 * Unchecked exception for third-party billing failures. Its four constructors pass an optional
 * message and cause straight to RuntimeException.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

public final class ThirdPartyBillingException extends RuntimeException {

    public ThirdPartyBillingException() {
    }

    public ThirdPartyBillingException(String detailMessage) {
        super(detailMessage);
    }

    public ThirdPartyBillingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ThirdPartyBillingException(Throwable throwable) {
        super(throwable);
    }
}
