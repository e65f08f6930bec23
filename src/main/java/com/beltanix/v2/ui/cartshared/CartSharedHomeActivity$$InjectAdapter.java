/*
 * Builds and field-injects CartSharedHomeActivity for the Dagger object graph. attach resolves one
 * binding per injected field, plus a members binding for BaseActivity. getDependencies reports all
 * of them as members-injection dependencies. injectMembers copies each binding's current value
 * into the matching activity field and then hands the object to the BaseActivity binding. attach
 * must run before get or injectMembers, because until then every binding field is null.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as provider and members injector at once: the constructor's provide key and members key
 * both lead to this one adapter.
 */
public final class CartSharedHomeActivity$$InjectAdapter extends Binding<CartSharedHomeActivity> implements Provider<CartSharedHomeActivity>, MembersInjector<CartSharedHomeActivity> {
    private Binding<FeaturedViewer> featuredViewer;
    private Binding<ProductViewer> productViewer;
    private Binding<EventBus> bus;
    private Binding<InterstitialManager> interstitialManager;
    private Binding<UserManager> userManager;
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<CartSharedService> cartSharedService;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<GooglePayManager> googlePayManager;
    private Binding<SamsungPayManager> samsungPayManager;
    private Binding<PriceTemplate> priceTemplate;
    /**
     * Members binding for BaseActivity, used to inject the superclass's own fields after this
     * class's fields are set.
     */
    private Binding<BaseActivity> supertype;

    /**
     * Registers under both the type key and the members/ key, not as a singleton, with the
     * activity class as the type that requires it.
     */
    public CartSharedHomeActivity$$InjectAdapter() {
        super("com.beltanix.v2.ui.cartshared.CartSharedHomeActivity", "members/com.beltanix.v2.ui.cartshared.CartSharedHomeActivity", false, CartSharedHomeActivity.class);
    }

    /**
     * Each request names the dependency by its fully qualified key and records the activity as the
     * requester. The keys must match the provides keys exactly; for example, the EventBus key is
     * its class name.
     */
    @Override
    public void attach(Linker linker) {
        featuredViewer = (Binding<FeaturedViewer>) linker.requestBinding("com.beltanix.v2.category.featured.FeaturedViewer", CartSharedHomeActivity.class, getClass().getClassLoader());
        productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", CartSharedHomeActivity.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartSharedHomeActivity.class, getClass().getClassLoader());
        interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        cartSharedService = (Binding<CartSharedService>) linker.requestBinding("com.beltanix.network.retrofit.CartSharedService", CartSharedHomeActivity.class, getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartSharedHomeActivity.class, getClass().getClassLoader());
        googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        samsungPayManager = (Binding<SamsungPayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", CartSharedHomeActivity.class, getClass().getClassLoader());
        priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CartSharedHomeActivity.class, getClass().getClassLoader());
        // The supertype request passes mustHaveInjections as false, so BaseActivity resolves even
        // without injectable members of its own.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", CartSharedHomeActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Every dependency goes into injectMembersBindings and none into getBindings, because the
     * activity is built with its no-argument constructor and receives everything through fields.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(featuredViewer);
        injectMembersBindings.add(productViewer);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(interstitialManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(cartSharedService);
        injectMembersBindings.add(configProvider);
        injectMembersBindings.add(googlePayManager);
        injectMembersBindings.add(samsungPayManager);
        injectMembersBindings.add(priceTemplate);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used when the graph is asked for the activity itself. Android-created activities instead
     * reach injectMembers through objectGraph.inject in onCreate.
     */
    @Override
    public CartSharedHomeActivity get() {
        CartSharedHomeActivity result = new CartSharedHomeActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Each binding's get() is called at injection time, so the activity receives whatever instance
     * that binding yields then. The superclass is injected last, after all twelve fields of this
     * class.
     */
    @Override
    public void injectMembers(CartSharedHomeActivity object) {
        object.featuredViewer = featuredViewer.get();
        object.productViewer = productViewer.get();
        object.bus = bus.get();
        object.interstitialManager = interstitialManager.get();
        object.userManager = userManager.get();
        object.cartManager = cartManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.cartSharedService = cartSharedService.get();
        object.configProvider = configProvider.get();
        object.googlePayManager = googlePayManager.get();
        object.samsungPayManager = samsungPayManager.get();
        object.priceTemplate = priceTemplate.get();
        supertype.injectMembers(object);
    }

}
