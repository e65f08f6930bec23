/*
 * Request body listing variants to add to a shared cart. The list constructor stores the caller's
 * list itself, and getCartVariants replaces a null list with an empty one that it keeps, so adds
 * made through the returned list reach the request.
 */
package com.beltanix.network.request.type;

import java.util.ArrayList;

public final class BXCartSharedAddVariantsRequest
{
    private ArrayList<BXCartSharedRequestVariantType> cartVariants;

    public BXCartSharedAddVariantsRequest()
    {
    }

    public BXCartSharedAddVariantsRequest( ArrayList<BXCartSharedRequestVariantType> cartVariants )
    {
        this.cartVariants = cartVariants;
    }

    public ArrayList<BXCartSharedRequestVariantType> getCartVariants()
    {
        if (cartVariants == null)
        {
            cartVariants = new ArrayList<BXCartSharedRequestVariantType>( 0 );
        }

        return cartVariants;
    }

    public void setCartVariants( ArrayList<BXCartSharedRequestVariantType> cartVariants )
    {
        this.cartVariants = cartVariants;
    }
}
