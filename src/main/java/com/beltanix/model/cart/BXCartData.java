/*
 * Is the response envelope for a cart, with shortcuts that reach into the nested root cart for the
 * variant list and the cart token.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

import java.util.List;

public final class BXCartData extends BXBaseObject {
    private BXRootCart data;

    /**
     * Creates an empty BXRootCart the first time it is read while unset, so the shortcuts below
     * never start from a null root.
     */
    public BXRootCart getData() {
        if (data == null) {
            this.data = new BXRootCart();
        }
        return data;
    }

    /**
     * The result depends on BXRootCart.getCart returning a non-null cart.
     */
    public List<BXCartVariant> getCartVariants() {
        return getData().getCart().getCartVariants();
    }

    public String getCartToken() {
        return getData().getToken();
    }

}
