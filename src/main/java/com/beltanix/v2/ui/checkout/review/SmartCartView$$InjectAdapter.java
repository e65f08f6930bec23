/*
 * Supplies a SmartCartView's four injected fields from the Dagger object graph. The constructor
 * registers the binding under the members key only. attach looks up one binding per field through
 * the linker. getDependencies reports those bindings so the graph can link them. injectMembers
 * copies each binding's current value into the view's package-visible fields, so attach must run
 * first, since the binding fields start out null.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.v2.checkout.SmartCart;
import com.beltanix.v2.checkout.flow.CheckoutFlow;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger injection for {@link SmartCartView}
 */
public final class SmartCartView$$InjectAdapter extends Binding<SmartCartView>
    implements MembersInjector<SmartCartView> {
    private Binding<CheckoutFlow> checkoutFlow;
    private Binding<ClientConfigProvider> clientConfigProvider;
    private Binding<SmartCartManager> smartCartManager;
    private Binding<SmartCart> smartCart;

    public SmartCartView$$InjectAdapter() {
        // With a null provides key and singleton set to false, this binding only injects members
        // into an existing SmartCartView instance.
        super(null, "members/com.beltanix.v2.ui.checkout.review.SmartCartView", false,
                SmartCartView.class);
    }

    @Override public void attach(Linker linker) {
        // Each key is the fully qualified type name, and SmartCartView.class is passed as the
        // requesting type. The adapter's own class loader is used to resolve it.
        checkoutFlow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow",
                SmartCartView.class, getClass().getClassLoader());
        clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider",
                SmartCartView.class, getClass().getClassLoader());
        smartCartManager = (Binding<SmartCartManager>) linker.requestBinding("com.beltanix.manager.SmartCartManager",
                SmartCartView.class, getClass().getClassLoader());
        smartCart = (Binding<SmartCart>) linker.requestBinding("com.beltanix.v2.checkout.SmartCart",
                SmartCartView.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four are reported as members-injection dependencies and none as get dependencies,
        // matching a binding that only fills fields.
        injectMembersBindings.add(checkoutFlow);
        injectMembersBindings.add(clientConfigProvider);
        injectMembersBindings.add(smartCartManager);
        injectMembersBindings.add(smartCart);
    }

    @Override public void injectMembers(SmartCartView object) {
        object.checkoutFlow = checkoutFlow.get();
        object.clientConfigProvider = clientConfigProvider.get();
        object.smartCartManager = smartCartManager.get();
        object.smartCart = smartCart.get();
    }
}
