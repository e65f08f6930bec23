/*
 * Dagger module that turns the shared Retrofit instance into five service interfaces and supplies
 * the handler that ApiErrorHandler calls on a 401 response. Each method is a singleton, so every
 * injection point shares one service proxy.
 */
package com.beltanix.network.retrofit;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.user.UserManager;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;

/**
 * complete = false because neither Retrofit nor UserManager is provided in this module.
 */
@Module(
        complete = false,
        library = true,
        injects = {
                BoxedService.class,
                ProductsService.class,
                CartService.class,
                CartSharedService.class,
                BundleService.class,
                ApiErrorHandler.ApiAccessLostHandler.class,
        }
)
public final class ApiModule {
    @Provides @Singleton
    BoxedService provideBoxedService(Retrofit adapter) {
        return adapter.create(BoxedService.class);
    }

    @Provides @Singleton
    ProductsService provideProductsService(Retrofit adapter) {
        return adapter.create(ProductsService.class);
    }

    @Provides @Singleton
    CartService provideCartService(Retrofit adapter) {
        return adapter.create(CartService.class);
    }

    @Provides @Singleton
    CartSharedService provideCartSharedService(Retrofit adapter) {
        return adapter.create(CartSharedService.class);
    }

    @Provides @Singleton
    BundleService provideBundleService(Retrofit adapter) {
        return adapter.create(BundleService.class);
    }

    @Provides
    @Singleton
    ApiErrorHandler.ApiAccessLostHandler proApiAccessLostHandler(final Lazy<UserManager> um) {
        // On each call it logs out with reason ApiAccessLost through the lazy UserManager, which
        // is resolved on first use. It subscribes with StubObserver.instance(), and nothing is
        // returned to the caller.
        return () -> um.get().logout(UserManager.LogoutReason.ApiAccessLost).subscribe(StubObserver.instance());
    }
}
