package com.beltanix.model.cartshared;

import com.beltanix.model.BXBaseObject;

import java.util.ArrayList;

import rx.functions.Func1;

public final class BXCartSharedListEntityData extends BXBaseObject {

    private CartSharedListData data;

    /**
     * Unwraps data.cartSharedList. A response without a data object throws NullPointerException
     * here; a missing list comes out as null.
     */
    public static final Func1<BXCartSharedListEntityData, ArrayList<BXCartSharedItem>> BXCARTSHAREDITEM_LIST_MAPPER = new Func1<BXCartSharedListEntityData, ArrayList<BXCartSharedItem>>() {
        @Override
        public ArrayList<BXCartSharedItem> call(BXCartSharedListEntityData data) {
            return data.data.items;
        }
    };

    public CartSharedListData getData() {
        return data;
    }
}
