/*
 * Builds and field-injects DeepLinkDispatch instances for the Dagger object graph. The Linker must
 * call attach first, because it fills the ten binding fields that get and injectMembers later
 * read. getDependencies reports those same bindings so the graph can be validated and checked for
 * cycles. get creates a new DeepLinkDispatch on each call, since the binding is NOT_SINGLETON, and
 * then delegates to injectMembers. injectMembers copies one resolved dependency into each matching
 * @Inject field.
 */
package com.beltanix;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.ui.product.VariantAction;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.beltanix.DeepLinkDispatch.
 * Class injection and field injection.
 */
public final class DeepLinkDispatch$$InjectAdapter extends Binding<DeepLinkDispatch> implements Provider<DeepLinkDispatch>, MembersInjector<DeepLinkDispatch> {
    private Binding<UserManager> mUserManager;
    private Binding<InterstitialManager> interstitialManager;
    private Binding<ReplenishmentManager> replenishmentManager;
    private Binding<VariantAction> variantAction;
    private Binding<ProductsService> productsService;
    private Binding<CategoryManager> categoryManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<MembershipManager> membershipManager;
    /**
     * Requests the same ProductsService key as productsService above, so both target fields are
     * filled from bindings for one key.
     */
    private Binding<ProductsService> service;
    private Binding<BoxedPassManager> boxedPassManager;

    /**
     * Registers two keys for this adapter: the provider key, which is the class name, and the
     * members-injection key with the "members/" prefix.
     */
    public DeepLinkDispatch$$InjectAdapter() {
        super("com.beltanix.DeepLinkDispatch", "members/com.beltanix.DeepLinkDispatch", NOT_SINGLETON, DeepLinkDispatch.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Each request names DeepLinkDispatch as the requiring class and passes this adapter's
        // class loader, which the Linker uses for lookup and error reporting.
        mUserManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", DeepLinkDispatch.class, getClass().getClassLoader());
        interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", DeepLinkDispatch.class, getClass().getClassLoader());
        replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", DeepLinkDispatch.class, getClass().getClassLoader());
        variantAction = (Binding<VariantAction>) linker.requestBinding("com.beltanix.v2.ui.product.VariantAction", DeepLinkDispatch.class, getClass().getClassLoader());
        productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", DeepLinkDispatch.class, getClass().getClassLoader());
        categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", DeepLinkDispatch.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", DeepLinkDispatch.class, getClass().getClassLoader());
        membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", DeepLinkDispatch.class, getClass().getClassLoader());
        service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", DeepLinkDispatch.class, getClass().getClassLoader());
        boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", DeepLinkDispatch.class, getClass().getClassLoader());
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the members-injection set and none into getBindings, because
        // the instance is built with a no-argument constructor and receives everything through
        // fields.
        injectMembersBindings.add(mUserManager);
        injectMembersBindings.add(interstitialManager);
        injectMembersBindings.add(replenishmentManager);
        injectMembersBindings.add(variantAction);
        injectMembersBindings.add(productsService);
        injectMembersBindings.add(categoryManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(membershipManager);
        injectMembersBindings.add(service);
        injectMembersBindings.add(boxedPassManager);
    }

    @Override
    public DeepLinkDispatch get() {
        // Builds the instance with its no-argument constructor, then fills its fields.
        DeepLinkDispatch result = new DeepLinkDispatch();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DeepLinkDispatch object) {
        // Calls get() on each binding once per injection, so the scope of each bound type decides
        // whether instances are shared.
        object.mUserManager = mUserManager.get();
        object.interstitialManager = interstitialManager.get();
        object.replenishmentManager = replenishmentManager.get();
        object.variantAction = variantAction.get();
        object.productsService = productsService.get();
        object.categoryManager = categoryManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.membershipManager = membershipManager.get();
        object.service = service.get();
        object.boxedPassManager = boxedPassManager.get();
    }
}
