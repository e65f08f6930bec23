/*
 * Lets Dagger's object graph either build a CheckoutActivity or fill the @Inject fields of one the
 * platform has already created. The linker calls attach first, which looks up one binding per
 * injected field by its type key, plus a members binding for BaseActivity. getDependencies then
 * reports all of them as members-injection dependencies so the graph can link and check them.
 * After linking, get creates a fresh activity and delegates to injectMembers, which writes the
 * fourteen fields and then passes the same object to the BaseActivity binding.
 */
package com.beltanix.v2.ui.checkout;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} that creates {@link CheckoutActivity} and injects its {@code @Inject} fields.
 */
public final class CheckoutActivity$$InjectAdapter extends Binding<CheckoutActivity> implements Provider<CheckoutActivity>, MembersInjector<CheckoutActivity> {
    /**
     * Each field holds the binding that supplies the CheckoutActivity field of the same name. All
     * of them stay null until attach runs, so get or injectMembers called before linking throws a
     * NullPointerException.
     */
    private Binding<CheckoutFlow> checkoutFlow;
    private Binding<GooglePayManager> googlePayManager;
    private Binding<CheckoutInfo> checkoutInfo;
    private Binding<ReplenishmentManager> replenishmentManager;
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<CheckoutManager> checkoutManager;
    private Binding<SmartCartManager> smartCartManager;
    private Binding<SamsungPayManager> samsungPayManager;
    private Binding<ClientConfigProvider> clientConfigProvider;
    private Binding<EventBus> bus;
    private Binding<DeliveryTimeManager> deliveryTimeManager;
    private Binding<UserManager> userManager;
    private Binding<BXWarehouseManager> warehouseManager;
    /**
     * Injects the members declared in BaseActivity through that class's own members binding, so
     * the superclass fields are not repeated here.
     */
    private Binding<BaseActivity> supertype;

    public CheckoutActivity$$InjectAdapter() {
        // Registers the plain class name as the provide key and the "members/" prefixed name as
        // the members key. The false argument marks the binding as not a singleton, so each get
        // builds a new activity.
        super("com.beltanix.v2.ui.checkout.CheckoutActivity", "members/com.beltanix.v2.ui.checkout.CheckoutActivity", false, CheckoutActivity.class);
    }

    /**
     * Resolves each dependency by its fully qualified type name and records CheckoutActivity as
     * the requester, so a missing binding is reported against it. This adapter's class loader is
     * used to find the classes.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        checkoutFlow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", CheckoutActivity.class, getClass().getClassLoader());
        googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CheckoutActivity.class, getClass().getClassLoader());
        checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutActivity.class, getClass().getClassLoader());
        replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", CheckoutActivity.class, getClass().getClassLoader());
        cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", CheckoutActivity.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CheckoutActivity.class, getClass().getClassLoader());
        checkoutManager = (Binding<CheckoutManager>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutManager", CheckoutActivity.class, getClass().getClassLoader());
        smartCartManager = (Binding<SmartCartManager>) linker.requestBinding("com.beltanix.manager.SmartCartManager", CheckoutActivity.class, getClass().getClassLoader());
        samsungPayManager = (Binding<SamsungPayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", CheckoutActivity.class, getClass().getClassLoader());
        clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CheckoutActivity.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CheckoutActivity.class, getClass().getClassLoader());
        deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CheckoutActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutActivity.class, getClass().getClassLoader());
        warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CheckoutActivity.class, getClass().getClassLoader());
        // Uses the members key rather than the provide key, because only BaseActivity's fields are
        // wanted, not a new BaseActivity. The false flag lets the link succeed even if
        // BaseActivity declares no injectable members.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", CheckoutActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Every dependency goes into injectMembersBindings and none into getBindings, because this
     * class only receives values by field assignment. A field added to injectMembers must also be
     * requested in attach and listed here, or it is never linked.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(checkoutFlow);
        injectMembersBindings.add(googlePayManager);
        injectMembersBindings.add(checkoutInfo);
        injectMembersBindings.add(replenishmentManager);
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(checkoutManager);
        injectMembersBindings.add(smartCartManager);
        injectMembersBindings.add(samsungPayManager);
        injectMembersBindings.add(clientConfigProvider);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(deliveryTimeManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(warehouseManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Builds the activity through its no-argument constructor. onCreate does not use this path:
     * the activity is created by the platform and then passed to objectGraph.inject, which reaches
     * injectMembers directly.
     */
    @Override
    public CheckoutActivity get() {
        CheckoutActivity result = new CheckoutActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Each get asks the linked binding for its value at this moment, so singleton bindings give a
     * shared instance and unscoped ones give a new instance. The subclass fields are assigned
     * first and the BaseActivity members last.
     */
    @Override
    public void injectMembers(CheckoutActivity object) {
        object.checkoutFlow = checkoutFlow.get();
        object.googlePayManager = googlePayManager.get();
        object.checkoutInfo = checkoutInfo.get();
        object.replenishmentManager = replenishmentManager.get();
        object.cartManager = cartManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.checkoutManager = checkoutManager.get();
        object.smartCartManager = smartCartManager.get();
        object.samsungPayManager = samsungPayManager.get();
        object.clientConfigProvider = clientConfigProvider.get();
        object.bus = bus.get();
        object.deliveryTimeManager = deliveryTimeManager.get();
        object.userManager = userManager.get();
        object.warehouseManager = warehouseManager.get();
        supertype.injectMembers(object);
    }

}
