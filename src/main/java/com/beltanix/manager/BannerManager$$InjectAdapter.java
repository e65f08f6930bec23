/*
 * Supplies BannerManager instances to the Dagger object graph. attach resolves one binding for
 * each constructor argument through the linker, and getDependencies reports those six bindings so
 * the graph can link them. get reads a value from each binding and calls the constructor. attach
 * must run before get, because the binding fields stay null until then.
 */
package com.beltanix.manager;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link BannerManager}.
 */
public final class BannerManager$$InjectAdapter extends Binding<BannerManager> implements Provider<BannerManager> {
  private Binding<UserManager> userManager;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<BoxedService> service;
  private Binding<ClientConfigProvider> clientConfigProvider;
  private Binding<EventBus> bus;
  private Binding<StringFetcher> fetcher;

  public BannerManager$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, the singleton flag (true, so
    // the graph keeps one BannerManager) and the class that requires this binding.
    super("com.beltanix.manager.BannerManager", "members/com.beltanix.manager.BannerManager", true, BannerManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each lookup uses the fully qualified type name of a constructor parameter as its key and
    // names BannerManager as the requiring class. This adapter's class loader is passed along for
    // loading the matching binding.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
    clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
    fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", BannerManager.class, BannerManager$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled. All six dependencies arrive through the constructor, so no
    // members-injection bindings exist.
    getBindings.add(userManager);
    getBindings.add(boxedPassManager);
    getBindings.add(service);
    getBindings.add(clientConfigProvider);
    getBindings.add(bus);
    getBindings.add(fetcher);
  }

  @Override
  public BannerManager get() {
    // The arguments follow the order of the constructor parameters: user manager, pass manager,
    // service, config provider, bus, fetcher.
    return new BannerManager(userManager.get(), boxedPassManager.get(), service.get(), clientConfigProvider.get(), bus.get(), fetcher.get());
  }

}
