package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<com.beltanix.v2.ui.cartshared.CartSharedListItemView>} implementation which satisfies Dagger's
 * infrastructure requirements including: <ul> <li>Injecting the members of a {@code
 * com.beltanix.v2.ui.cartshared.CartSharedListItemView} instance.</li> </ul>
 *
 */
public final class CartSharedListItemView$$InjectAdapter extends Binding<CartSharedListItemView> implements MembersInjector<CartSharedListItemView> {
    /**
     * These are null until attach runs.
     */
    private Binding<UserManager> userManager;
    private Binding<CartSharedManager> cartSharedManager;


    /**
     * Creates a binding for {@code com.beltanix.v2.ui.cartshared.CartSharedListItemView} members.
     */
    public CartSharedListItemView$$InjectAdapter() {
        // There is no provider key, because this binding only injects members of an existing view.
        // NOT_SINGLETON keeps one binding from being shared as a single instance.
        super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedListItemView", NOT_SINGLETON, CartSharedListItemView.class);
    }

    /**
     * Links the dependent bindings required by this binding.
     *
     * @param linker the linker.
     */
	@SuppressWarnings("unchecked" )
    @Override public void attach(Linker linker) {
        // Bindings are looked up by fully qualified class name. Moving or renaming UserManager or
        // CartSharedManager means changing these keys.
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedListItemView.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedListItemView.class, getClass().getClassLoader());
    }

    /**
     * Adds this binding's direct dependencies to the provided set.
     *
     * @param getBindings the set of all transitive framework bindings required to build complete
     * graphs.
     * @param injectMembersBindings the set of all transitive members bindings required to build
     * complete graphs.
     */
    @Override public void getDependencies(
    Set<Binding<?>> getBindings,
    Set<Binding<?>> injectMembersBindings) {
        // Listed as members-injection dependencies so building the graph checks both are
        // available.
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(cartSharedManager);
    }

    /**
     * Injects any {@code javax.inject.
     *
     * @Inject} annotated fields in the given instance, satisfying the dependencies of {@code
     * com.beltanix.v2.ui.cartshared.CartSharedListItemView}.
     *
     * @param object the instance to inject members into.
     */
    @Override public void injectMembers(CartSharedListItemView object) {
        // attach must have run first, or these bindings are null and this throws
        // NullPointerException.
        object.userManager = userManager.get();
        object.cartSharedManager = cartSharedManager.get();
    }
}
