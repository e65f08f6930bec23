package com.beltanix.v2.ui.home;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A module adapter to bridge the object graph representation of the
 * {@link HomeActivity.Module} to the runtime representation (i.e.
 * bindings) for Dagger. Note, this is
 * a generated class whose name is derived from the inner class named {@code Module} that is nested
 * within {@link HomeActivity}. An instance of this will be used to help assemble the object graph at
 * runtime.
 *
 * @see dagger.internal.ModuleAdapter
 */
public final class HomeActivity$Module$$ModuleAdapter extends ModuleAdapter<HomeActivity.Module> {
  /**
   * Member keys for the types listed in Module's injects; only these may be injected through the
   * activity graph.
   */
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.ui.home.HomeActivity",
      "members/com.beltanix.v2.ui.home.DrawerView",
      "members/com.beltanix.v2.ui.home.DrawerHeaderView",
      "members/com.beltanix.v2.ViewPresenterScope",
      "members/com.beltanix.v2.ui.cart.DeliveryTimeManager",
      "members/com.beltanix.v2.ui.cart.DiffItemView",
      "members/com.beltanix.v2.ui.cartshared.CartSharedDiffItemView",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
  };

  public HomeActivity$Module$$ModuleAdapter() {
    // The arguments are injects, static injections, overrides false, includes, complete false and
    // library false. complete false matches the module annotation.
    super(HomeActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public void getBindings(BindingsGroup map, HomeActivity.Module module) {
    // The module contributes a single binding: ViewPresenterScope, keyed by its type name.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * Provides a Dagger binding to the module's method {@link HomeActivity.Module#providePresenterScope()
   * providePresenterScope()}.
   * @see BindingsGroup
   * @see ProvidesBinding
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final HomeActivity.Module module;

    /**
     * Not a singleton, so each get() calls providePresenterScope again and returns the activity's
     * current scope.
     */
    public ProvidePresenterScopeProvidesAdapter(HomeActivity.Module module) {
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.home.HomeActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override public ViewPresenterScope get() {
      return module.providePresenterScope();
    }
  }
}
