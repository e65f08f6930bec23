/*
 * Registers CartSharedProfileScreen.Module with Dagger's runtime graph. The module declares
 * members injection for CartSharedProfileView and has no static injections or includes.
 * getBindings contributes one binding, keyed by CartSharedProfilePresenter. Its get() calls
 * module.providePresenter with the scope and the manager that attach resolved, so attach must run
 * before get.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedProfilePresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link CartSharedProfileScreen.Module}.
 */
public final class CartSharedProfileScreen$Module$$ModuleAdapter extends ModuleAdapter<CartSharedProfileScreen.Module> {
  /**
   * Only CartSharedProfileView is listed as an injection target for this module.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.cartshared.CartSharedProfileView", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public CartSharedProfileScreen$Module$$ModuleAdapter() {
    super(CartSharedProfileScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public CartSharedProfileScreen.Module newModule() {
    return new CartSharedProfileScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, CartSharedProfileScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.cartshared.CartSharedProfilePresenter", new ProvidePresenterProvidesAdapter(module));
  }

  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<CartSharedProfilePresenter> implements Provider<CartSharedProfilePresenter> {
    private final CartSharedProfileScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CartSharedManager> cartSharedManager;

    public ProvidePresenterProvidesAdapter(CartSharedProfileScreen.Module module) {
      // The true flag marks the binding as a singleton, which matches @Singleton on
      // providePresenter; the last two strings name the module class and the provider method.
      super("com.beltanix.v2.cartshared.CartSharedProfilePresenter", true, "com.beltanix.v2.ui.cartshared.CartSharedProfileScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Both dependencies are resolved against the module class, so any failure to find them
      // points at this module.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CartSharedProfileScreen.Module.class, getClass().getClassLoader());
      cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedProfileScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both are get-bindings, because get() asks them for instances rather than injecting members
      // into an object.
      getBindings.add(scope);
      getBindings.add(cartSharedManager);
    }

    @Override
    public CartSharedProfilePresenter get() {
      // Every call goes through providePresenter, which returns whatever the scope gives back.
      return module.providePresenter(scope.get(), cartSharedManager.get());
    }
  }
}
