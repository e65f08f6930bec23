/*
 * Holds the variants of one wishlist and offers a search by variant id over any list of them. The
 * list is created lazily, so getListVariants never returns null; setListVariants may store null,
 * and the next get replaces it with an empty list.
 */
package com.beltanix.model.wishlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootWishlistVariant implements Serializable
{
    private static final long serialVersionUID = 5799218779773233663L;

    @SerializedName("_id")
    private String id;

    private ArrayList<BXWishlistVariant> listVariants;

    public BXRootWishlistVariant(){ }

    public String getId()
    {
        return id;
    }

    public ArrayList<BXWishlistVariant> getListVariants()
    {
        // The new list (capacity 2) is kept in the field, so items added through the returned
        // reference stay in this object.
        if (listVariants == null)
        {
            listVariants = new ArrayList<BXWishlistVariant>(2);
        }
        return listVariants;
    }

    public void setListVariants( ArrayList<BXWishlistVariant> listVariants )
    {
        this.listVariants = listVariants;
    }

    /**
     * Linear scan that returns the first entry whose variant id matches ignoring case, or null
     * when none does; "AB12" matches "ab12". The list, each entry's variant and its id must be
     * non-null, while a null id argument matches nothing.
     */
    public static BXWishlistVariant findById( String id, List<BXWishlistVariant> listVariants )
    {
        for (BXWishlistVariant listVariant : listVariants )
        {
            if (listVariant.getVariant().getId().equalsIgnoreCase(id))
            {
                return listVariant;
            }
        }
        return null;
    }
}
