/*
 * Wires CheckoutManager for Dagger 1. attach looks up one Binding per dependency by its fully
 * qualified class-name key, and getDependencies reports those bindings. get then builds the
 * instance and injectMembers fills in the field dependencies. The first three bindings feed the
 * constructor, and the other seven are assigned to package-visible fields of CheckoutManager, so
 * those fields must stay non-private and keep their names. attach must run before get or
 * injectMembers; until it does, every binding field is null.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartUpdater;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTimesHolder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutManager$$InjectAdapter extends Binding<CheckoutManager> implements Provider<CheckoutManager>, MembersInjector<CheckoutManager> {
    private Binding<ComponentsRegistry> componentsRegistryBinding;
    private Binding<CartManager> cartManagerBinding;
    private Binding<DeliveryTimesHolder> deliveryTimesHolderBinding;
    private Binding<BXWarehouseManager> warehouseManagerBinding;
    private Binding<GooglePayManager> googlePayManagerBinding;
    private Binding<CartSharedManager> cartSharedManagerBinding;
    private Binding<CartSharedVerifier> cartSharedVerifierBinding;
    private Binding<UserManager> userManagerBinding;
    private Binding<BoxTopsManager> boxTopsManagerBinding;
    private Binding<CartUpdater> cartUpdaterBinding;

    public CheckoutManager$$InjectAdapter() {
        // The provide key is the class name and the members key is its members/ form. true marks
        // the binding as a singleton, which matches @Singleton on CheckoutManager, and the class
        // itself is passed as the one requiring these bindings.
        super("com.beltanix.v2.checkout.CheckoutManager", "members/com.beltanix.v2.checkout.CheckoutManager", true, CheckoutManager.class);
    }

    /**
     * Each key string must equal the dependency's fully qualified name, so moving or renaming one
     * of these classes means editing its string here too; the unchecked casts rely on the linker
     * returning a Binding of that exact type.
     */
    @Override public void attach(Linker linker) {
        componentsRegistryBinding = (Binding<ComponentsRegistry>) linker.requestBinding("com.beltanix.v2.checkout.ComponentsRegistry", CheckoutManager.class, getClass().getClassLoader());
        cartManagerBinding = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", CheckoutManager.class, getClass().getClassLoader());
        deliveryTimesHolderBinding = (Binding<DeliveryTimesHolder>) linker.requestBinding("com.beltanix.v2.express.DeliveryTimesHolder", CheckoutManager.class, getClass().getClassLoader());
        warehouseManagerBinding = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CheckoutManager.class, getClass().getClassLoader());
        googlePayManagerBinding = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CheckoutManager.class, getClass().getClassLoader());
        cartSharedManagerBinding = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CheckoutManager.class, getClass().getClassLoader());
        cartSharedVerifierBinding = (Binding<CartSharedVerifier>) linker.requestBinding("com.beltanix.cartshared.CartSharedVerifier", CheckoutManager.class, getClass().getClassLoader());
        userManagerBinding = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutManager.class, getClass().getClassLoader());
        boxTopsManagerBinding = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", CheckoutManager.class, getClass().getClassLoader());
        cartUpdaterBinding = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", CheckoutManager.class, getClass().getClassLoader());
    }

    /**
     * Constructor dependencies go into getBindings and field dependencies into
     * injectMembersBindings, the same split as get and injectMembers. A new dependency of
     * CheckoutManager needs an entry here as well as in attach.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(componentsRegistryBinding);
        getBindings.add(cartManagerBinding);
        getBindings.add(deliveryTimesHolderBinding);
        injectMembersBindings.add(warehouseManagerBinding);
        injectMembersBindings.add(googlePayManagerBinding);
        injectMembersBindings.add(cartSharedManagerBinding);
        injectMembersBindings.add(cartSharedVerifierBinding);
        injectMembersBindings.add(userManagerBinding);
        injectMembersBindings.add(boxTopsManagerBinding);
        injectMembersBindings.add(cartUpdaterBinding);
    }

    @Override public CheckoutManager get() {
        // The argument order must match the CheckoutManager constructor: the registry, then the
        // cart manager, then the delivery times holder. Fields are injected before the instance is
        // returned.
        CheckoutManager result = new CheckoutManager(componentsRegistryBinding.get(), cartManagerBinding.get(), deliveryTimesHolderBinding.get());
        injectMembers(result);
        return result;
    }

    /**
     * This can also run alone on an existing instance; it assigns only the fields and leaves
     * constructor state as it was.
     */
    @Override public void injectMembers(CheckoutManager object) {
        object.warehouseManager = warehouseManagerBinding.get();
        object.googlePayManager = googlePayManagerBinding.get();
        object.cartSharedManager = cartSharedManagerBinding.get();
        object.cartSharedVerifier = cartSharedVerifierBinding.get();
        object.userManager = userManagerBinding.get();
        object.boxTopsManager = boxTopsManagerBinding.get();
        object.cartUpdater = cartUpdaterBinding.get();
    }
}
