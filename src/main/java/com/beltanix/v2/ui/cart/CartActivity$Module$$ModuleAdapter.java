/*
 * Describes CartActivity.Module to Dagger 1: the keys it may inject, and one provides binding for
 * CartSharedPickerPresenter. getBindings registers that binding in the graph. The binding resolves
 * CartSharedManager and EventBus in attach, and on get it passes their current instances to the
 * module's providePickerPresenter.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link CartActivity.Module}.
 */
public final class CartActivity$Module$$ModuleAdapter extends ModuleAdapter<CartActivity.Module> {
    /**
     * Members keys of the types this module declares it injects; the graph accepts inject calls
     * for exactly these types.
     */
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.cart.CartActivity", "members/com.beltanix.v2.ui.cart.CartItemView", "members/com.beltanix.v2.ui.cart.CartShippingItemView", "members/com.beltanix.v2.ui.cart.DiffItemView", "members/com.beltanix.v2.ui.cart.CartDiffReplacementPopup", "members/com.beltanix.v2.ui.cartshared.CartSharedPickerView", "members/com.beltanix.v2.ui.membership.MembershipInfoView", };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public CartActivity$Module$$ModuleAdapter() {
        // The arguments mirror the module annotation: no static injections, no includes and
        // overrides false. The two trailing flags are complete and library.
        super(CartActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    public void getBindings(BindingsGroup map, CartActivity.Module module) {
        map.contributeProvidesBinding("com.beltanix.v2.cartshared.CartSharedPickerPresenter", new ProvidePickerPresenterProvidesAdapter(module));
    }

    public static final class ProvidePickerPresenterProvidesAdapter extends ProvidesBinding<CartSharedPickerPresenter> implements Provider<CartSharedPickerPresenter> {
        private final CartActivity.Module module;
        private Binding<CartSharedManager> cartSharedManager;
        private Binding<EventBus> bus;

        public ProvidePickerPresenterProvidesAdapter(CartActivity.Module module) {
            // True marks the binding as singleton, so the graph keeps the first presenter
            // returned. The module class and method names describe where the binding comes from.
            super("com.beltanix.v2.cartshared.CartSharedPickerPresenter", true, "com.beltanix.v2.ui.cart.CartActivity.Module", "providePickerPresenter");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public void attach(Linker linker) {
            cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartActivity.Module.class, getClass().getClassLoader());
            bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartActivity.Module.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Both go into getBindings because they are arguments of the provides method, not
            // fields to inject.
            getBindings.add(cartSharedManager);
            getBindings.add(bus);
        }

        @Override
        public CartSharedPickerPresenter get() {
            // providePickerPresenter reads the activity's activityScope at call time, so the
            // presenter must not be requested before onCreate assigns that field.
            return module.providePickerPresenter(cartSharedManager.get(), bus.get());
        }

    }

}
