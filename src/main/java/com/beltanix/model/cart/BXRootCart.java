package com.beltanix.model.cart;

/**
 * The payload of a cart response: the server's cart and the cart token.
 */
public class BXRootCart {

    private BXServerCart cart;
    private String token;

    public BXServerCart getCart() {
        return cart;
    }

    public String getToken() {
        return token;
    }
}
