/*
 * Registers CartModule's provider methods with the dependency graph under string keys, wrapping
 * each in a binding that requests its arguments in attach and calls the module method in get.
 * getBindings adds three single-valued bindings and contributes a LogoutHook to the shared
 * Set<LogoutHook>.
 */
package com.beltanix.cart;

import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * A manager of modules and their associated {@link Binding} instances.
 * <p>
 * Entry point classes include: [com.beltanix.cart.CartManager, com.beltanix.cart.CartVariantFactory]
 */
public final class CartModule$$ModuleAdapter extends ModuleAdapter<CartModule> {
  /**
   * Members keys of the module's entry points, matching the injects list on CartModule.
   */
  private static final String[] INJECTS = { "members/com.beltanix.cart.CartManager", "members/com.beltanix.cart.CartVariantFactory", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public CartModule$$ModuleAdapter() {
    // Not complete, so bindings such as UserManager, CartService and the unqualified
    // ScheduledExecutorService can come from other modules; neither overriding nor a library.
    super(CartModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override public CartModule newModule() {
    return new CartModule();
  }

  @Override public void getBindings(BindingsGroup map, CartModule module) {
    map.contributeProvidesBinding("com.beltanix.cart.ServerCartSyncService", new ProvideCartSyncServiceProvidesAdapter(module));
    // Keys starting with @com.beltanix.cart.ForCart()/ are the ForCart-qualified forms, kept apart
    // from the unqualified Scheduler and ScheduledExecutorService keys.
    map.contributeProvidesBinding("@com.beltanix.cart.ForCart()/rx.Scheduler", new ProvideSchedulerForCartProvidesAdapter(module));
    map.contributeProvidesBinding("@com.beltanix.cart.ForCart()/java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorServiceProvidesAdapter(module));
    // SetBinding.add contributes one element rather than claiming the key, so other modules can
    // add their own LogoutHook to the same set.
    SetBinding.add(map, "java.util.Set<com.beltanix.user.LogoutHook>", new ProvideClearCartLogoutHookProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Scheduler>} with a ProvidesMethod.
   */
  public static final class ProvideSchedulerForCartProvidesAdapter extends ProvidesBinding<Scheduler> implements Provider<Scheduler> {
    private final CartModule module;

    public ProvideSchedulerForCartProvidesAdapter(CartModule module) {
      // Arguments are the key, the singleton flag, the module class name and the provider method
      // name; true lets the graph keep the one Scheduler the module creates.
      super("@com.beltanix.cart.ForCart()/rx.Scheduler", true, "com.beltanix.cart.CartModule", "provideSchedulerForCart");
      this.module = module;
      setLibrary(false);
    }

    @Override public Scheduler get() {
      return module.provideSchedulerForCart();
    }
  }

  /**
   * A {@code Binding<ScheduledExecutorService>} with a ProvidesMethod.
   */
  public static final class ProvideScheduledExecutorServiceProvidesAdapter extends ProvidesBinding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final CartModule module;
    /**
     * The unqualified executor from elsewhere in the graph, assigned only in attach.
     */
    private Binding<ScheduledExecutorService> global;

    public ProvideScheduledExecutorServiceProvidesAdapter(CartModule module) {
      super("@com.beltanix.cart.ForCart()/java.util.concurrent.ScheduledExecutorService", true, "com.beltanix.cart.CartModule", "provideScheduledExecutorService");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      global = (Binding<ScheduledExecutorService>) linker.requestBinding("java.util.concurrent.ScheduledExecutorService", CartModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(global);
    }

    @Override public ScheduledExecutorService get() {
      // The module returns the global executor itself, so the ForCart key and the unqualified key
      // hand out the same instance.
      return module.provideScheduledExecutorService(global.get());
    }
  }

  /**
   * A {@code Binding<ServerCartSyncService>} with a ProvidesMethod.
   */
  public static final class ProvideCartSyncServiceProvidesAdapter extends ProvidesBinding<ServerCartSyncService> implements Provider<ServerCartSyncService> {
    private final CartModule module;
    private Binding<UserManager> userManager;
    private Binding<CartService> service;

    public ProvideCartSyncServiceProvidesAdapter(CartModule module) {
      super("com.beltanix.cart.ServerCartSyncService", true, "com.beltanix.cart.CartModule", "provideCartSyncService");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartModule.class, getClass().getClassLoader());
      // Both dependencies are resolved by unqualified keys and handed to the module in this order
      // by get.
      service = (Binding<CartService>) linker.requestBinding("com.beltanix.network.retrofit.CartService", CartModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(userManager);
      getBindings.add(service);
    }

    @Override public ServerCartSyncService get() {
      return module.provideCartSyncService(userManager.get(), service.get());
    }
  }

  /**
   * A {@code Binding<LogoutHook>} with a ProvidesMethod.
   * Can provides a {@code Set<LogoutHook>}
   */
  public static final class ProvideClearCartLogoutHookProvidesAdapter extends ProvidesBinding<LogoutHook> implements Provider<LogoutHook> {
    private final CartModule module;
    /**
     * Assigned only in attach; the hook built in get wraps the CartUpdater it yields.
     */
    private Binding<CartUpdater> updater;

    public ProvideClearCartLogoutHookProvidesAdapter(CartModule module) {
      super("com.beltanix.user.LogoutHook", true, "com.beltanix.cart.CartModule", "provideClearCartLogoutHook");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      updater = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", CartModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(updater);
    }

    @Override public LogoutHook get() {
      // Each get yields a single LogoutHook, which the set binding gathers into Set<LogoutHook>.
      return module.provideClearCartLogoutHook(updater.get());
    }
  }
}
