/*
 * Declares server cart operations: adding one variant, and replacing the whole cart either
 * blocking (the AndWait methods) or as an Observable. Replace results are either the resulting
 * variant list or the full cart data. A separate check tells whether syncing is currently allowed.
 */
package com.beltanix.cart;

import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartVariant;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Cart service to perform synchronization with server.
 */

interface ServerCartSyncService {

    List<BXCartVariant> replaceCartAndWait(ArrayList<BXCartVariant> cartToSync);

    Observable<BXCartData> addCart(final String variantId,
                                   final String warehouseId,
                                   final int quantity);

    Observable<BXCartData> replaceCartAndToken(ArrayList<BXCartVariant> cartToSync);

    Observable<List<BXCartVariant>> replaceCart(ArrayList<BXCartVariant> cartToSync);

    BXCartData replaceCartAndTokenAndWait(ArrayList<BXCartVariant> cartToSync);

    boolean canSyncCart();
}
