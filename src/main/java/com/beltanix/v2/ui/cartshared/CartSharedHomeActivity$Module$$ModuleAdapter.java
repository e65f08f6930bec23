/*
 * Supplies the Dagger bindings declared by CartSharedHomeActivity.Module. The module is registered
 * as incomplete, so dependencies it lacks, such as CartSharedManager and EventBus, must come from
 * the graph it is added to. getBindings adds two provider adapters that call back into the module
 * instance. One returns the activity's presenter scope; the other builds the picker presenter from
 * two resolved dependencies.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class CartSharedHomeActivity$Module$$ModuleAdapter extends ModuleAdapter<CartSharedHomeActivity.Module> {
    /**
     * Members keys for every class this module may inject; ObjectGraph.inject rejects a class
     * whose members key is not listed here.
     */
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.cartshared.CartSharedHomeActivity", "members/com.beltanix.v2.ui.cartshared.CartSharedProfileView", "members/com.beltanix.v2.ui.cartshared.CartSharedItemView", "members/com.beltanix.v2.ui.cartshared.CartSharedPickerView", "members/com.beltanix.v2.ui.cartshared.CartSharedShippingItemView", "members/com.beltanix.v2.ui.cartshared.CartSharedDiffItemView", "members/com.beltanix.v2.ui.cartshared.CartSharedDiffReplacementPopup", "members/com.beltanix.v2.ui.cart.CartDiffReplacementPopup", "members/com.beltanix.v2.ui.membership.MembershipInfoView", "members/com.beltanix.v2.ViewPresenterScope" };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
    private static final Class<?>[] INCLUDES = new Class<?>[0];
    
    public CartSharedHomeActivity$Module$$ModuleAdapter() {
        // Overrides, complete and library are all false: the module adds to existing bindings
        // rather than replacing them, and it relies on its parent graph for the rest.
        super(CartSharedHomeActivity.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
    }

    /**
     * Provides ViewPresenterScope without caching, so each request calls the module method again.
     */
    public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
        private final CartSharedHomeActivity.Module module;

        public ProvidePresenterScopeProvidesAdapter(CartSharedHomeActivity.Module module) {
            // The second argument marks the binding as not a singleton; the last two identify the
            // module and method that provide it.
            super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.cartshared.CartSharedHomeActivity.Module", "providePresenterScope");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public ViewPresenterScope get() {
            return module.providePresenterScope();
        }
    }

    /**
     * Provides CartSharedPickerPresenter as a singleton binding, so the graph calls the module
     * method once and reuses the result.
     */
    public static final class ProvidePickerPresenterProvidesAdapter extends ProvidesBinding<CartSharedPickerPresenter> implements Provider<CartSharedPickerPresenter> {
        private final CartSharedHomeActivity.Module module;
        private Binding<CartSharedManager> cartSharedManager;
        private Binding<EventBus> bus;

        public ProvidePickerPresenterProvidesAdapter(CartSharedHomeActivity.Module module) {
            super("com.beltanix.v2.cartshared.CartSharedPickerPresenter", true, "com.beltanix.v2.ui.cartshared.CartSharedHomeActivity.Module", "providePickerPresenter");
            this.module = module;
            setLibrary(false);
        }

        /**
         * Resolves the provider method's two parameters by key; get cannot run until this has
         * happened.
         */
        @Override
        public void attach(Linker linker) {
            cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedHomeActivity.Module.class, getClass().getClassLoader());
            bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartSharedHomeActivity.Module.class, getClass().getClassLoader());
        }

        /**
         * Both dependencies go into getBindings because they are passed as method arguments rather
         * than set on fields.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(cartSharedManager);
            getBindings.add(bus);
        }

        @Override
        public CartSharedPickerPresenter get() {
            return module.providePickerPresenter(cartSharedManager.get(), bus.get());
        }
    }

    /**
     * Each adapter is registered under the key of the type it returns and captures this module
     * instance, so its get reaches the module's methods.
     */
    @Override
    public void getBindings(BindingsGroup bindings, CartSharedHomeActivity.Module module) {
        bindings.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.beltanix.v2.cartshared.CartSharedPickerPresenter", new ProvidePickerPresenterProvidesAdapter(module));
    }
}
