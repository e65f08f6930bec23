/*
 * An unchecked exception type that adds no fields, messages or constructors of its own.
 */
package com.beltanix.v2.checkout;

public class CheckoutCanceledException extends RuntimeException {
}
