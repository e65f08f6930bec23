/*
 * Recognises the invalid-postal-code case of a BXError by its error code; a null error never
 * counts as that case.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.BXError;

public final class ApiErrors {
    private static final int CODE_POSTAL_INVALID = 11;

    public static boolean postalCodeIsInvalid(BXError error) {
        return error != null && error.getErrorCode() == CODE_POSTAL_INVALID;
    }

    private ApiErrors() { // no instances
    }
}
