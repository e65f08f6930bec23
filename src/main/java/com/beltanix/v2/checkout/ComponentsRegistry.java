package com.beltanix.v2.checkout;

/**
 * Checkout component with no value of its own that looks up the other components.
 */
public interface ComponentsRegistry extends Checkout.Component<Void> {

    CheckoutInfo getCheckoutInfo();

    /**
     * Gives access to a checkout component by its type.
     *
     * @param klass - class type of component
     * @return the checkout component of that type
     */
    <T extends Checkout.Component> T getComponent(Class<T> klass);
}
