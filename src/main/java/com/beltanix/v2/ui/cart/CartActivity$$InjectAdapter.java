/*
 * Dagger 1 binding that the object graph uses to fill CartActivity's @Inject fields. The graph
 * first calls attach to resolve one binding per dependency key, then getDependencies to learn
 * them, and only after that calls injectMembers or get, which read those bindings. Calling
 * injectMembers before attach fails on null binding fields. injectMembers writes each resolved
 * instance straight into CartActivity's package-private fields, then passes the same object to the
 * BaseActivity members binding so the superclass fields are filled too.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CartActivity>} implementation which satisfies Dagger's runtime
 * dependency.
 */
public final class CartActivity$$InjectAdapter extends Binding<CartActivity> implements Provider<CartActivity>, MembersInjector<CartActivity> {

    /**
     * Each field holds the binding for one injected field of CartActivity, keyed by the type's
     * fully qualified name, and stays null until attach runs.
     */
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<PriceTemplate> priceTemplate;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<GooglePayManager> googlePayManager;
    private Binding<SamsungPayManager> samsungPayManager;
    private Binding<BXWarehouseManager> warehouseManager;
    private Binding<UserManager> userManager;
    private Binding<MembershipManager> membershipManager;
    private Binding<BoxTopsManager> boxTopsManager;
    private Binding<EventBus> bus;
    private Binding<ThestralManager> thestralManager;
    private Binding<DeliveryTimeManager> deliveryTimeManager;
    private Binding<BoxedPassManager> boxedPassManager;
    /**
     * Members-injection binding for BaseActivity, used to fill the superclass's own fields after
     * this class's fields.
     */
    private Binding<BaseActivity> supertype;

    /**
     * The first key is the provision key and the "members/" key is the members-injection key.
     * False marks the binding as not singleton, and CartActivity.class is recorded as the type
     * that requires it.
     */
    public CartActivity$$InjectAdapter() {
        super("com.beltanix.v2.ui.cart.CartActivity", "members/com.beltanix.v2.ui.cart.CartActivity", false, CartActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Every request names CartActivity.class as the requirer and passes this adapter's class
        // loader, so the key's class is loaded through the same loader.
        cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", CartActivity.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartActivity.class, getClass().getClassLoader());
        priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CartActivity.class, getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartActivity.class, getClass().getClassLoader());
        googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CartActivity.class, getClass().getClassLoader());
        samsungPayManager = (Binding<SamsungPayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", CartActivity.class, getClass().getClassLoader());
        warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartActivity.class, getClass().getClassLoader());
        membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CartActivity.class, getClass().getClassLoader());
        boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", CartActivity.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartActivity.class, getClass().getClassLoader());
        thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CartActivity.class, getClass().getClassLoader());
        deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CartActivity.class, getClass().getClassLoader());
        boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", CartActivity.class, getClass().getClassLoader());
        // The two extra arguments set mustHaveInjections to false and library to true, so a
        // BaseActivity without any @Inject fields is still accepted as a supertype.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", CartActivity.class,
            getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect and return the transitive dependencies of
     * the bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All of these go into injectMembersBindings rather than getBindings, because they are
        // used only for field injection; the constructor in get takes no arguments.
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(priceTemplate);
        injectMembersBindings.add(configProvider);
        injectMembersBindings.add(googlePayManager);
        injectMembersBindings.add(samsungPayManager);
        injectMembersBindings.add(warehouseManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(membershipManager);
        injectMembersBindings.add(boxTopsManager);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(thestralManager);
        injectMembersBindings.add(deliveryTimeManager);
        injectMembersBindings.add(boxedPassManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CartActivity get() {
        // Builds the activity with its no-argument constructor and then injects it. Android
        // creates activities itself, and onCreate reaches injectMembers through
        // objectGraph.inject(this) instead of this method.
        CartActivity result = new CartActivity();
        injectMembers(result);
   
        return result;
    }

    /**
     * Used internally to inject dependencies into members annotated {@code @Inject}
     * and {@link dagger.Lazy} wrappers of members annotated {@code @Inject} on {@code t}.
     */
    @Override public void injectMembers(CartActivity object) {
        // Assignments follow field order, and each get() is resolved at this moment, so an
        // unscoped binding yields a fresh instance for every injection.
        object.cartManager = cartManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.priceTemplate = priceTemplate.get();
        object.configProvider = configProvider.get();
        object.googlePayManager = googlePayManager.get();
        object.samsungPayManager = samsungPayManager.get();
        object.warehouseManager = warehouseManager.get();
        object.userManager = userManager.get();
        object.membershipManager = membershipManager.get();
        object.boxTopsManager = boxTopsManager.get();
        object.bus = bus.get();
        object.thestralManager = thestralManager.get();
        object.deliveryTimeManager = deliveryTimeManager.get();
        object.boxedPassManager = boxedPassManager.get();
        // The superclass fields are filled last, after all of CartActivity's own fields.
        supertype.injectMembers(object);
    }

}
