/*
 * Binds ThirdPartyBillingOptions to ThirdPartyBillingOptionsImpl as a singleton. The module is
 * incomplete and a library, so it may rely on bindings from other modules and leave some unused.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true, injects = {
        Braintree.class, ThirdPartyBillingOptions.class
})
public class ThirdPartyBillingModule {

    @Provides
    @Singleton
    ThirdPartyBillingOptions provideThirdPartyBilling(ThirdPartyBillingOptionsImpl thirdPartyBilling) {
        return thirdPartyBilling;
    }

}
