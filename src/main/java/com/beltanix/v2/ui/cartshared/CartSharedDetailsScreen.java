/*
 * Describes the shared-cart details screen by its layout and a Dagger module that supplies its
 * presenter through ViewPresenterScope.getOrCreate, with a factory built from the shared-cart
 * manager and a string fetcher.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedDetailsPresenter;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

public class CartSharedDetailsScreen implements Screen.FromLayout, Screen.WithModule {

    @Override
    public Object module() {
        // The module carries no state, so a fresh instance per call is equivalent.
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.cartshared_details_view;
    }

    @dagger.Module(
            injects = {CartSharedDetailsView.class},
            complete = false
    )
    static class Module {

        @Provides
        @Singleton
        CartSharedDetailsPresenter providePresenter(ViewPresenterScope scope, final CartSharedManager cartSharedManager, final StringFetcher fetcher) {
            // The lambda captures the manager and fetcher and runs only if the scope invokes the
            // factory.
            return scope.getOrCreate(CartSharedDetailsPresenter.class, () -> new CartSharedDetailsPresenter(cartSharedManager, fetcher));
        }
    }

}
