/*
 * Unchecked wrapper around a cause, created only within this package.
 */
package com.beltanix.cart;

public final class CartSyncException extends RuntimeException {
  CartSyncException(Throwable cause) {
    super(cause);
  }
}
