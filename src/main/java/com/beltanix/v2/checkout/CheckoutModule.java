/*
 * Declares how the checkout objects are built and which shared services they need. Most providers
 * wrap CheckoutInfo in a default implementation and are singletons, so every consumer in one graph
 * shares one instance. The zip-code and components-registry providers return an existing object
 * under a second key. The logout hook is contributed to a set.
 */
package com.beltanix.v2.checkout;

import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.express.ExpressOptionsModule;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingModule;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

@Module(
        library = true,
        complete = false,
        includes = {
                ThirdPartyBillingModule.class,
                ExpressOptionsModule.class
        },
        injects = {
                CheckoutInfo.class,
                CheckoutManager.class,
                DeliveryOptions.class,
                ZipCode.class,
                ZipCodeUpdater.class,
                BillingOptions.class,
                ShippingOptions.class,
                RewardPoints.class,
                PromoCodes.class,
                ComponentsRegistry.class,
        }
)
public class CheckoutModule {

    // The key under which the zip code is stored. Changing it would leave previously saved values
    // unread.
    private static final String PREF_ZIP_CODE = "POSTAL_CODE.postal_code";

    @Provides
    @Singleton
    DeliveryOptions provideDeliveryOptions(final CheckoutInfo checkoutInfo) {
        return new DefaultDeliveryOptions(checkoutInfo);
    }

    @Provides
    @Singleton
    BillingOptions provideBillingOptions(final CheckoutInfo checkoutInfo) {
        return new DefaultBillingOptions(checkoutInfo);
    }

    @Provides
    @Singleton
    ZipCodeUpdater provideZipCodeUpdater(final RxSharedPreferences prefs, final EventBus bus) {
        // The updater is backed by the string preference for PREF_ZIP_CODE and publishes through
        // the bus.
        return new PreferencesZipCode(prefs.getString(PREF_ZIP_CODE), bus);
    }

    @Provides
    @Singleton
    ShippingOptions provideShippingOptions(final CheckoutInfo checkoutInfo) {
        return new DefaultShippingOptions(checkoutInfo);
    }

    @Provides
    @Singleton
    RewardPoints provideRewardPoints(final CheckoutInfo checkoutInfo, final UserManager userManager) {
        return new DefaultRewardPoints(checkoutInfo, userManager);
    }

    @Provides
    @Singleton
    PromoCodes providePromoCodes(final CheckoutInfo checkoutInfo, final UserManager userManager) {
        return new DefaultPromoCodes(checkoutInfo);
    }

    @Provides
    @Singleton
    SmartCart provideSmartCart(final CheckoutInfo checkoutInfo, final UserManager userManager) {
        return new DefaultSmartCart(checkoutInfo);
    }

    @Provides
    @Singleton
    CheckoutMembership provideCheckoutMembership(final CheckoutInfo checkoutInfo) {
        return new DefaultCheckoutMembership(checkoutInfo);
    }

    // A SET contribution without @Singleton: the returned hook joins the Set<LogoutHook> injected
    // wherever logout hooks are gathered.
    @Provides(type = Provides.Type.SET)
    LogoutHook provideResetCheckoutLogoutHook(final ComponentsRegistry components, final EventBus bus) {
        return new ResetCheckoutLogoutHook(components, bus);
    }

    @Provides
    @Singleton
    ComponentsRegistry provideComponentsRegistry(final LazyComponentsRegistry reg) {
        // Returns the lazy registry itself, so both keys map to one object.
        return reg;
    }

    @Provides
    @Singleton
    ZipCode provideZipCode(final ZipCodeUpdater zipCode) {
        // Returns the updater itself. ZipCode consumers get read access to the same singleton that
        // ZipCodeUpdater consumers use.
        return zipCode;
    }
}
