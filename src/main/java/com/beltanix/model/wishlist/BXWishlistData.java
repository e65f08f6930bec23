/*
 * Wraps a wishlist response whose getData never returns null: on an empty instance the first call
 * creates and keeps an empty BXRootWishlist.
 */
package com.beltanix.model.wishlist;

import com.beltanix.model.BXBaseObject;

public final class BXWishlistData extends BXBaseObject
{
    private static final long serialVersionUID = 1772932478538829605L;

    private BXRootWishlist data;

    public BXWishlistData()
    {
    }

    public BXRootWishlist getData()
    {
        if (data == null)
        {
            data = new BXRootWishlist();
        }

        return data;
    }
}
