/*
 * Holds an access token and a BXRootWishlistVariant wish list. Unlike the cart in the order bean,
 * the wish list is not created on read, so getWishlist returns null until it is set.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.wishlist.BXRootWishlistVariant;

public class BXWishlistRequestAccessType {
    private String accessToken;
    private BXRootWishlistVariant wishlist;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public BXRootWishlistVariant getWishlist() {
        return wishlist;
    }

    public void setWishlist(BXRootWishlistVariant wishlist) {
        this.wishlist = wishlist;
    }
}
