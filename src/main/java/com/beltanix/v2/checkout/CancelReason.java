/*
 * Records why a checkout was canceled: an int code, normally one of the two constants, and an
 * optional error message.
 */
package com.beltanix.v2.checkout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CancelReason {
    public static final int REASON_USER_REQUEST = 0x2;
    public static final int REASON_VERIFICATION_ISSUES = 0x1;

    /**
     * SOURCE retention keeps this marker on the factory parameters only in source, so at run time
     * any int is accepted, and the public constructor does not use the marker at all.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReasonCode {
    }

    public final int reasonCode;
    /**
     * This field is not final, so the message can be changed after construction even though
     * reasonCode cannot.
     */
    public String errorMessage;

    public static CancelReason forCode(@ReasonCode int reasonCode) {
        return new CancelReason(reasonCode, null);
    }

    public static CancelReason forCode(@ReasonCode int reasonCode, String errorMessage) {
        return new CancelReason(reasonCode, errorMessage);
    }

    public CancelReason(int reasonCode, String errorMessage) {
        this.reasonCode = reasonCode;
        this.errorMessage = errorMessage;
    }

    @Override public String toString() {
        // Omit error message
        return "CancelReason{" +
                "reasonCode=" + reasonCode +
                '}';
    }
}
