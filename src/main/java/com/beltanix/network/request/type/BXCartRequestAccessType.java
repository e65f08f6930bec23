/*
 * Request body for cart operations, carrying the cart, a payment method code, Google Pay address
 * data, an access token and warehouse ids to check at checkout. forVariants wraps a variant list
 * in a new root cart, and otherwise getCart creates and keeps an empty one on demand. The
 * warehouse id list stays null until a non-empty id or list is added; additions append in call
 * order and duplicates are kept.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.address.BXGooglePayAddress;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXRootCartVariant;

import java.util.ArrayList;
import java.util.List;

public final class BXCartRequestAccessType
{
    private BXRootCartVariant cart;
    private int paymentMethod;
    private BXGooglePayAddress googleWalletData;
    private ArrayList<String> checkoutWarehouseIds;
    private String accessToken;

    public BXCartRequestAccessType()
    {
    }

    public BXCartRequestAccessType( BXRootCartVariant rootCartVar )
    {
        cart = rootCartVar;
    }

    /**
     * Builds the root cart from the variants and wraps it; token, payment method (0) and warehouse
     * ids stay unset.
     */
    public static BXCartRequestAccessType forVariants( List<BXCartVariant> cartVariants )
    {
        BXRootCartVariant rootCartVariant = new BXRootCartVariant( cartVariants );
        return new BXCartRequestAccessType( rootCartVariant );
    }

    public BXRootCartVariant getCart()
    {
        if (cart == null)
        {
            cart = new BXRootCartVariant();
        }

        return cart;
    }

    public void setCart( BXRootCartVariant cart )
    {
        this.cart = cart;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken( String accessToken )
    {
        this.accessToken = accessToken;
    }

    public int getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod( int paymentMethod )
    {
        this.paymentMethod = paymentMethod;
    }

    public void addWarehoiseIdToCheck(String warehoiseIdToCheck) {
        // Null or empty ids are ignored, so the list is never created for them alone.
        if(warehoiseIdToCheck == null || warehoiseIdToCheck.isEmpty()){
           return;
        }

        if(checkoutWarehouseIds == null){
            // Capacity 1, as exactly one id is about to be added.
            checkoutWarehouseIds = new ArrayList<String>(1);
        }

        checkoutWarehouseIds.add(warehoiseIdToCheck);
    }

    public void addWarehouseIdsToCheck(List<String> warehoiseIdsToCheck) {
        if(warehoiseIdsToCheck == null || warehoiseIdsToCheck.isEmpty()){
            return;
        }

        if(checkoutWarehouseIds == null){
            // Copies the incoming list instead of keeping it, so later changes to the caller's
            // list do not reach this request.
            checkoutWarehouseIds = new ArrayList<String>(warehoiseIdsToCheck); ;
        } else{
            // Appends in order; ids already present are added again rather than skipped.
            checkoutWarehouseIds.addAll(warehoiseIdsToCheck);
        }
    }

    public BXGooglePayAddress getGoogleWalletData(){
        return googleWalletData;
    }

    public void setGoogleWalletData( BXGooglePayAddress googleWalletData ){
        this.googleWalletData = googleWalletData;
    }
}
