/*
 * Describes the shared-cart profile screen: its title comes from the home_bundles string, its
 * layout is cartshared_profile_view, and module() returns a fresh Dagger module that provides the
 * CartSharedProfilePresenter.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedProfilePresenter;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

public class CartSharedProfileScreen implements
        Screen.FromLayout,
        Screen.HasTitle,
        Screen.WithModule {
    @Override
    public String screenTitle(Context context) {
        return context.getString(R.string.home_bundles);
    }

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.cartshared_profile_view;
    }

    /**
     * complete = false lets the module rely on ViewPresenterScope and CartSharedManager bindings
     * that it does not provide itself.
     */
    @dagger.Module(
        complete = false,
        injects = CartSharedProfileView.class
    )
    static class Module {
        @Singleton
        @Provides
        CartSharedProfilePresenter providePresenter(
                ViewPresenterScope scope,
                final CartSharedManager cartSharedManager
        ) {
            // The scope is asked for the presenter under its class, with a factory that builds one
            // from the manager.
            return scope.getOrCreate( CartSharedProfilePresenter.class,
                    () -> new CartSharedProfilePresenter( cartSharedManager ) );
        }
    }
}
