/*
 * Registers ReplenishModule with Dagger 1's runtime by listing the six views the module injects
 * members into and contributing one binding that builds ReplenishPresenter. The linker calls
 * attach to resolve the ReplenishmentManager and CartManager bindings, then getDependencies to
 * report them. get then calls the module's provide method with their current values.
 */
package com.beltanix.v2.replenish;

import com.beltanix.cart.CartManager;
import com.beltanix.manager.ReplenishmentManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ReplenishModule$$ModuleAdapter extends ModuleAdapter<ReplenishModule> {
  /**
   * The members/ prefix marks member-injection targets, one key per view in the module's injects
   * list.
   */
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.ui.replenish.ReplenishView",
      "members/com.beltanix.v2.ui.replenish.ReplenishItemView",
      "members/com.beltanix.v2.ui.replenish.ReplenishItemHeaderView",
      "members/com.beltanix.v2.ui.replenish.ReplenishTopView",
      "members/com.beltanix.v2.ui.replenish.ReplenishFeedbackItemView",
      "members/com.beltanix.v2.ui.replenish.ReplenishSurveyView",
};

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
  };

  public ReplenishModule$$ModuleAdapter() {
    // The last two flags match complete = false and library = true on the module annotation.
    super(ReplenishModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public ReplenishModule newModule() {
    return new ReplenishModule();
  }

  @Override public void getBindings(BindingsGroup map, ReplenishModule module) {
    // The key must equal the fully qualified name of ReplenishPresenter, which is the key that
    // injection sites request.
    map.contributeProvidesBinding("com.beltanix.v2.replenish.ReplenishPresenter", new ProvideReplenishPresenterProvidesAdapter(module));
  }

  /**
   * A {@link Binding} that calls the module's {@code @Provides} method.
   */
  public static final class ProvideReplenishPresenterProvidesAdapter extends ProvidesBinding<ReplenishPresenter> implements Provider<ReplenishPresenter> {
    private final ReplenishModule module;
    private Binding<ReplenishmentManager> replenishmentManager;
    private Binding<CartManager> provideCartManager;

    public ProvideReplenishPresenterProvidesAdapter(ReplenishModule module) {
      // The false argument marks the binding as not a singleton, so each get call runs the provide
      // method again.
      super("com.beltanix.v2.replenish.ReplenishPresenter", false, "com.beltanix.v2.replenish.ReplenishModule", "provideReplenishPresenter");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Must run before get; until then both binding fields are null.
     */
    @Override public void attach(Linker linker) {
      replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", ReplenishModule.class, getClass().getClassLoader());
      provideCartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ReplenishModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(replenishmentManager);
      getBindings.add(provideCartManager);
    }

    @Override public ReplenishPresenter get() {
      // Each call fetches the dependencies from their bindings again and builds a new presenter.
      return module.provideReplenishPresenter(replenishmentManager.get(), provideCartManager.get());
    }
  }
}
