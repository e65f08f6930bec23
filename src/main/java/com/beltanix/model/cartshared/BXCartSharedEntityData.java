/*
 * Wraps the response envelope around a shared cart. BXCARTSHARED_MAPPER unwraps it as an Rx Func1,
 * turning an entity into the BXCartShared nested inside it.
 */
package com.beltanix.model.cartshared;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class BXCartSharedEntityData extends BXBaseObject {

    private CartSharedData data;

    public static final Func1<BXCartSharedEntityData, BXCartShared> BXCARTSHARED_MAPPER = new Func1<BXCartSharedEntityData, BXCartShared>() {
        @Override
        public BXCartShared call(BXCartSharedEntityData data) {
            // Follows data.data.cartShared without null checks, so a missing envelope or data
            // object throws NullPointerException.
            return data.data.cartShared;
        }
    };

    public CartSharedData getData() {
        return data;
    }
}
