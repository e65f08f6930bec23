/*
 * Server cart sync for logged-in users, delegating each call to CartService. Each replace
 * operation first checks canSyncCart and skips the network when no user is logged in, returning
 * the local list, null, or an Observable of either.
 */
package com.beltanix.cart;

import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class UserServerCartSyncService implements ServerCartSyncService {
    
    private final UserManager userManager;
    private final CartService service;
    
    
    public UserServerCartSyncService(
        final UserManager userManager,
        final CartService service
    ){
        this.userManager = userManager;
        this.service = service;
    }
    
    
    @Override public Observable<BXCartData> addCart(
        final String variantId,
        final String warehouseId,
        final int quantity
    ){
        // Unlike the replace methods, this sends the request without checking login.
        return service.addCart(variantId, warehouseId, quantity);
    }
    
    
    @Override public List<BXCartVariant> replaceCartAndWait(
        final ArrayList<BXCartVariant> cartToSync
    ){
        if(!canSyncCart()){
            // Without a logged-in user the caller's list is returned unchanged, as if the server
            // had accepted it.
            return cartToSync;
        }
        // Blocks on replaceCartSync and keeps only the variants of the returned cart data.
        return service.replaceCartSync(BXCartRequestAccessType.forVariants(cartToSync)).getCartVariants();
    }
    
    
    @Override public BXCartData replaceCartAndTokenAndWait(final ArrayList<BXCartVariant> cartToSync){
        if(!canSyncCart()){
            // Callers get null, not cart data, when sync is not allowed.
            return null;
        }
        return service.replaceCartSync(BXCartRequestAccessType.forVariants(cartToSync));
    }
    
    
    @Override public Observable<List<BXCartVariant>> replaceCart(
        final ArrayList<BXCartVariant> cartToSync
    ){
        if(!canSyncCart()){
            // Emits the local list once so subscribers still receive a value.
            return Observable.just((List<BXCartVariant>) cartToSync);
        }
        return service.replaceCart(BXCartRequestAccessType.forVariants(cartToSync)).map(
            new Func1<BXCartData, List<BXCartVariant>>(){
                @Override public List<BXCartVariant> call(final BXCartData cartData){
                    return cartData.getCartVariants();
                }
            }
        );
    }
    
    
    @Override public Observable<BXCartData> replaceCartAndToken(
        final ArrayList<BXCartVariant> cartToSync
    ){
        if(!canSyncCart()){
            // Emits a single null instead of cart data.
            return Observable.just(null);
        }
        return service.replaceCart(BXCartRequestAccessType.forVariants(cartToSync)).map(
            new Func1<BXCartData, BXCartData>(){
                @Override public BXCartData call(final BXCartData cartData){
                    // Identity mapping: the server's cart data passes through unchanged.
                    return cartData;
                }
            }
        );
    }
    
    
    /**
     * @return true if the current user information will allow for a sync call to be made.
     */
    @Override public boolean canSyncCart(){
        return userManager.isUserLoggedIn();
    }
}
