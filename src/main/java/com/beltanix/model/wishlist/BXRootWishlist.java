/*
 * Top-level wishlist with its own id and an inner holder of wishlist variants. The no-argument
 * form leaves both null; the list form builds a fresh inner holder around the given list and
 * leaves the id null.
 */
package com.beltanix.model.wishlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class BXRootWishlist implements Serializable
{
    private static final long serialVersionUID = 344113982098310581L;

    /**
     * Gson reads and writes this field under the "_id" key.
     */
    @SerializedName("_id")
    private String id;

    private BXRootWishlistVariant wishlist;

    public BXRootWishlist()
    {
    }

    /**
     * A wishlist that holds only the given list, as a replace request sends it.
     */
    public BXRootWishlist(ArrayList<BXWishlistVariant> listVariants)
    {
        wishlist = new BXRootWishlistVariant();
        wishlist.setListVariants(listVariants);
    }

    public String getId()
    {
        return id;
    }

    /**
     * Null after the no-argument constructor unless the field is filled by other means.
     */
    public BXRootWishlistVariant getWishlist()
    {
        return wishlist;
    }
}
