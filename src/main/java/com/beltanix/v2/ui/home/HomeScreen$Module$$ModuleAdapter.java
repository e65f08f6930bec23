/*
 * Registers HomeScreen.Module with Dagger 1's runtime object graph. The constructor declares the
 * module's member-injection keys, its included FabOwner.FabModule and its flags. getBindings adds
 * one provides binding keyed by HomeViewPresenter's class name. That binding resolves its six
 * manager dependencies in attach and reports them in getDependencies so the linker can check the
 * graph. On get it passes their values to Module.providePresenter. The linker must call attach
 * before get, because the dependency fields stay null until then.
 */
package com.beltanix.v2.ui.home;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.FabOwner;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class HomeScreen$Module$$ModuleAdapter extends ModuleAdapter<HomeScreen.Module> {
  /**
   * Each entry mirrors a class in the injects list of HomeScreen.Module's annotation; the
   * "members/" prefix makes these member-injection keys, not provision keys.
   */
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.ui.home.HomeView",
      "members/com.beltanix.cart.CartManager",
      "members/com.beltanix.cartshared.CartSharedManager",
      "members/com.beltanix.v2.ui.common.FabOwner",
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
      FabOwner.FabModule.class,
  };

  /**
   * Creates a new module adapter.
   */
  public HomeScreen$Module$$ModuleAdapter() {
    // complete is false because none of the six managers are provided here, so this module alone
    // can't satisfy its own dependencies.
    super(HomeScreen.Module.class, INJECTS, STATIC_INJECTIONS,
        false /* overrides */,
        INCLUDES,
        false  /*  complete */,
        false  /* library */
    );
  }

  /**
   * Contributes the bindings of the given module.
   *
   * @param module The module to include bindings for.
   */
  @Override public void getBindings(BindingsGroup map, HomeScreen.Module module) {
    // This key string must equal the key that consumers request, such as the one
    // HomeView$$InjectAdapter asks for, or the presenter won't be found.
    map.contributeProvidesBinding("com.beltanix.v2.ui.home.HomeViewPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Adapter that contributes a {@link Binding} for an injectable method
   * annotated with {@link Provides}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<HomeViewPresenter>
      implements Provider<HomeViewPresenter> {
    private final HomeScreen.Module module;
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<BXWarehouseManager> bxWarehouseManager;
    private Binding<CategoryManager> categoryManager;
    private Binding<DeliveryTimeManager> deliveryTimeManager;
    private Binding<MembershipManager> membershipManager;

    public ProvidePresenterProvidesAdapter(HomeScreen.Module module) {
      // The arguments are the provided key, a singleton flag that matches @Singleton on
      // providePresenter, the declaring module and the method name.
      super("com.beltanix.v2.ui.home.HomeViewPresenter", true, "com.beltanix.v2.ui.home.HomeScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Each requested key must exactly match the name of a binding supplied by another module,
      // since this module provides none of them.
      cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", HomeScreen.Module.class, getClass().getClassLoader());
      cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", HomeScreen.Module.class, getClass().getClassLoader());
      bxWarehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", HomeScreen.Module.class, getClass().getClassLoader());
      categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", HomeScreen.Module.class, getClass().getClassLoader());
      deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", HomeScreen.Module.class, getClass().getClassLoader());
      membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", HomeScreen.Module.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cartManager);
      getBindings.add(cartSharedManager);
      getBindings.add(bxWarehouseManager);
      getBindings.add(categoryManager);
      getBindings.add(deliveryTimeManager);
      getBindings.add(membershipManager);
    }

    @Override public HomeViewPresenter get() {
      // Arguments go in providePresenter's parameter order, which differs from HomeViewPresenter's
      // constructor order; reordering here would pass managers into the wrong slots.
      return module.providePresenter(cartManager.get(), cartSharedManager.get(), bxWarehouseManager.get(), categoryManager.get(), deliveryTimeManager.get(), membershipManager.get());
    }
  }
}
