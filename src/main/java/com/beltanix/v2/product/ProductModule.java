/*
 * Provides the app-wide LimitedProductsLoader and ProductsBrowsingHistory as singletons, both
 * sized by BROWSING_HISTORY_MAX.
 */
package com.beltanix.v2.product;

import com.beltanix.ApplicationState;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        library = true,
        complete = false,
        injects = {
                LimitedProductsLoader.class,
                ProductsBrowsingHistory.class
        }
)
public class ProductModule {

    private static final int MAX_LIMIT = 5;

    // One more than MAX_LIMIT, so 5 + 1 = 6. It is used both as the loader's cap and as the
    // history size.
    private static final int BROWSING_HISTORY_MAX = MAX_LIMIT + 1;

    @Provides
    @Singleton
    LimitedProductsLoader provideLimitedLoader(ProductsService productsService,
                                               ApplicationState appState,
                                               ZipCode zipCode) {
        // The loader clamps any larger limitParam down to the cap passed here.
        return new ReplayedLimitedProductsLoader(
                productsService,
                appState,
                zipCode,
                BROWSING_HISTORY_MAX
        );
    }

    @Provides
    @Singleton
    ProductsBrowsingHistory productsBrowsingHistory() {
        return new ProductsBrowsingHistory(BROWSING_HISTORY_MAX);
    }

}
