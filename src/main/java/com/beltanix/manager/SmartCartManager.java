/*
 * Wraps the smart-cart endpoints of BoxedService and keeps the last fetched cart in memory.
 * networkSmartCart stores the cart when its response arrives, getSmartCart reads that stored cart,
 * and clearSmartCart drops it. checkSmartCart only queries the service and leaves the stored cart
 * alone.
 */
package com.beltanix.manager;

import com.beltanix.model.smartcart.BXSmartCart;
import com.beltanix.model.smartcart.BXSmartCartData;
import com.beltanix.network.retrofit.BoxedService;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class SmartCartManager {

    private final BoxedService service;
    /**
     * Null until a networkSmartCart subscription receives a response, and null again after
     * clearSmartCart.
     */
    private BXSmartCart smartCart;

    @Inject
    public SmartCartManager(
            BoxedService boxedService
    ) {
        this.service = boxedService;
        this.smartCart = null;
    }

    public Observable<BXSmartCart> networkSmartCart() {
        return service.getSmartCart().flatMap(new Func1<BXSmartCartData, Observable<BXSmartCart>>() {
            @Override
            public Observable<BXSmartCart> call(BXSmartCartData smartCartData) {
                // The cart is cached only when the returned observable is subscribed and emits;
                // calling networkSmartCart without subscribing changes nothing.
                SmartCartManager.this.smartCart = smartCartData.getData();
                return Observable.just(SmartCartManager.this.smartCart);
            }
        });

    }

    public Observable<Map<String, Boolean>> checkSmartCart(String smartVariantsAdded, String smartVariantsRemaining) {
        return service.checkSmartCart(smartVariantsAdded, smartVariantsRemaining).flatMap(new Func1<BXSmartCartData, Observable<Map<String, Boolean>>>() {
            @Override
            public Observable<Map<String, Boolean>> call(BXSmartCartData smartCartData) {
                // Only the fitting-variant map from the response data is emitted; the rest of the
                // response is dropped.
                return Observable.just(smartCartData.getData().getFittingVariantsMap());
            }
        });

    }

    public BXSmartCart getSmartCart() {
        return smartCart;
    }

    public void clearSmartCart() {
        this.smartCart = null;
    }

}
