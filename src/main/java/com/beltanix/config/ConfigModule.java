/*
 * Supplies one ClientConfigProvider per object graph, built from the BoxedService, ZipCode and
 * ApplicationState that other modules bind.
 */
package com.beltanix.config;

import com.beltanix.ApplicationState;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false: BoxedService, ZipCode and ApplicationState come from other modules.
 */
@Module(complete = false, library = true)
public final class ConfigModule {

    @Provides @Singleton
    ClientConfigProvider provideClientConfigProvider(BoxedService service, ZipCode zipCode,
                                                     ApplicationState appState) {
        // @Singleton makes Dagger call this once; later requests get the same provider.
        return new ClientConfigProvider(service, zipCode, appState);
    }
}
