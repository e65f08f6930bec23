/*
 * Connects the view's six injected service fields to the dependency graph. attach looks up one
 * binding per service type by its key. getDependencies reports those bindings as members-injection
 * dependencies so the graph can check and order them. injectMembers copies each binding's current
 * instance into the matching field of a view. attach must run before either of the other two
 * methods, since until then every binding field is null.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.product.ProductViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for the CartSharedItemView.
 */
public final class CartSharedItemView$$InjectAdapter
        extends Binding<CartSharedItemView> implements MembersInjector<CartSharedItemView> {
    /**
     * Each field holds the binding for the same-named field on the view and stays null until
     * attach fills it.
     */
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<ProductViewer> productViewer;
    private Binding<ThumborHelper> thumborHelper;
    private Binding<BXWarehouseManager> warehouseManager;
    private Binding<ClientConfigProvider> configProvider;

    public CartSharedItemView$$InjectAdapter() {
        // The null provide key with a members key means this adapter only fills fields of an
        // existing view and never constructs one; false marks the binding as not a singleton.
        super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedItemView", false,
                CartSharedItemView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name of the field; the view class is passed as the
        // requester, and this adapter's class loader resolves the key.
        cartManager = (Binding<CartManager>) linker.requestBinding(
                "com.beltanix.cart.CartManager", CartSharedItemView.class,
                getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding(
                "com.beltanix.cartshared.CartSharedManager", CartSharedItemView.class,
                getClass().getClassLoader());
        productViewer = (Binding<ProductViewer>) linker.requestBinding(
                "com.beltanix.v2.product.ProductViewer", CartSharedItemView.class,
                getClass().getClassLoader());
        thumborHelper = (Binding<ThumborHelper>) linker.requestBinding(
                "com.beltanix.util.ThumborHelper", CartSharedItemView.class,
                getClass().getClassLoader());
        warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding(
                "com.beltanix.manager.BXWarehouseManager", CartSharedItemView.class,
                getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding(
                "com.beltanix.config.ClientConfigProvider", CartSharedItemView.class,
                getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // All six go to the members set and none to getBindings, because the view is created by
        // layout inflation rather than by the graph.
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(productViewer);
        injectMembersBindings.add(thumborHelper);
        injectMembersBindings.add(warehouseManager);
        injectMembersBindings.add(configProvider);
    }

    /**
     * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given
     * CartSharedItemView.
     */
    @Override
    public void injectMembers(CartSharedItemView object) {
        // These assignments write the view's package-private fields directly, so renaming a field
        // there requires the same change here.
        object.cartManager = cartManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.productViewer = productViewer.get();
        object.thumborHelper = thumborHelper.get();
        object.warehouseManager = warehouseManager.get();
        object.configProvider = configProvider.get();
    }
}
