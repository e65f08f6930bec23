package com.beltanix.util;

import com.braintreegateway.encryption.Braintree;

/**
 * Hands out the Braintree client-side encryption for card fields, one per environment. The
 * merchant's public encryption key is read from the system property
 * {@code beltanix.braintree.cse.sandbox} (sandbox) or {@code beltanix.braintree.cse.production}.
 */
public final class BraintreeEncryption {

    static final String SANDBOX_KEY_PROPERTY = "beltanix.braintree.cse.sandbox";
    static final String PRODUCTION_KEY_PROPERTY = "beltanix.braintree.cse.production";

    private static Braintree sandbox;
    private static Braintree production;

    private BraintreeEncryption() {
    }

    public static synchronized Braintree instance(boolean isSandbox) {
        if (isSandbox) {
            if (sandbox == null) {
                sandbox = new Braintree(System.getProperty(SANDBOX_KEY_PROPERTY, ""));
            }
            return sandbox;
        }
        if (production == null) {
            production = new Braintree(System.getProperty(PRODUCTION_KEY_PROPERTY, ""));
        }
        return production;
    }
}
