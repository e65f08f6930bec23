/*
 * A readiness check plus start, pause and stop calls, each of which takes the current
 * CheckoutController.
 */
package com.beltanix.v2.checkout;

public interface CheckoutLifecycle {
    boolean isReady();

    void start(CheckoutController controller);

    void pause(CheckoutController controller);

    void stop(CheckoutController controller);
}
