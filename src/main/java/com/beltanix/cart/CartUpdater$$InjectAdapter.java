package com.beltanix.cart;

import android.app.Application;

import com.beltanix.config.ClientConfigProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * A binder for the com.beltanix.cart.CartUpdater class. This adapter is necessary
 * because Dagger cannot generate code for regular Java classes.<ul> <li>The
 * {@code @Inject}-annotated constructor is invoked each time the
 * application requires an instance (if it is {@code
 * Singleton}-scoped, only once) and used to perform members injections. <li>The
 * {@code @Inject}-annotated fields and methods, if any, are stored in
 * this {@link Binding}.
 */
public final class CartUpdater$$InjectAdapter extends Binding<CartUpdater> implements Provider<CartUpdater> {
  /**
   * One link-time binding per CartUpdater constructor parameter. attach fills them and get reads
   * them.
   */
  private Binding<CartRepository> repo;
  private Binding<ServerCartSyncService> service;
  private Binding<CartGenerator> cartGenerator;
  private Binding<CartVariantFactory> variantFactory;
  private Binding<Scheduler> scheduler;
  private Binding<ScheduledExecutorService> executor;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<Application> app;

  public CartUpdater$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, the singleton flag (true,
    // matching @Singleton) and the bound class.
    super("com.beltanix.cart.CartUpdater", "members/com.beltanix.cart.CartUpdater", true, CartUpdater.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    repo = (Binding<CartRepository>) linker.requestBinding("com.beltanix.cart.CartRepository", CartUpdater.class, getClass().getClassLoader());
    service = (Binding<ServerCartSyncService>) linker.requestBinding("com.beltanix.cart.ServerCartSyncService", CartUpdater.class, getClass().getClassLoader());
    cartGenerator = (Binding<CartGenerator>) linker.requestBinding("com.beltanix.cart.CartGenerator", CartUpdater.class, getClass().getClassLoader());
    variantFactory = (Binding<CartVariantFactory>) linker.requestBinding("com.beltanix.cart.CartVariantFactory", CartUpdater.class, getClass().getClassLoader());
    // These qualified keys carry @ForCart and must match the qualifiers on the constructor's
    // Scheduler and executor parameters.
    scheduler = (Binding<Scheduler>) linker.requestBinding("@com.beltanix.cart.ForCart()/rx.Scheduler", CartUpdater.class, getClass().getClassLoader());
    executor = (Binding<ScheduledExecutorService>) linker.requestBinding("@com.beltanix.cart.ForCart()/java.util.concurrent.ScheduledExecutorService", CartUpdater.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartUpdater.class, getClass().getClassLoader());
    app = (Binding<Application>) linker.requestBinding("android.app.Application", CartUpdater.class, getClass().getClassLoader());
  }
  /**
   * Used internally to get dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a constructor binding. There are no member injections, so
    // injectMembersBindings stays empty.
    getBindings.add(repo);
    getBindings.add(service);
    getBindings.add(cartGenerator);
    getBindings.add(variantFactory);
    getBindings.add(scheduler);
    getBindings.add(executor);
    getBindings.add(configProvider);
    getBindings.add(app);
  }
  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<CartUpdater>}.
   */
  @Override
  public CartUpdater get() {
    // Argument order must follow the constructor's parameter order. With singleton scope this runs
    // once per graph.
    return new CartUpdater(repo.get(), service.get(), cartGenerator.get(), variantFactory.get(), scheduler.get(), executor.get(), configProvider.get(), app.get());
  }
}
