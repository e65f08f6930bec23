/*
 * Lets the Dagger 1 object graph build ReplenishmentManager. attach resolves a binding for each of
 * the seven constructor arguments and for the named LongPreference field. getDependencies reports
 * those bindings so the graph can check and link them. get constructs the manager and then fills
 * the field. attach must run before get or injectMembers, because every binding field stays null
 * until then.
 */
package com.beltanix.manager;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.prefs.LongPreference;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.ZipCode;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link javax.inject.Inject}ed constructor:
 * {@link com.beltanix.manager.ReplenishmentManager#ReplenishmentManager}
 * <p/>
 * Injected fields:
 * {@link com.beltanix.manager.ReplenishmentManager#lastOnLaunchTime}
 */
public final class ReplenishmentManager$$InjectAdapter extends Binding<ReplenishmentManager> implements Provider<ReplenishmentManager>, MembersInjector<ReplenishmentManager> {
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<ProductsService> service;
  private Binding<ClientConfigProvider> clientConfigProvider;
  private Binding<ZipCode> zipCode;
  private Binding<EventBus> bus;
  private Binding<ThestralManager> thestralManager;
  private Binding<com.beltanix.data.prefs.LongPreference> lastOnLaunchTime;

  public ReplenishmentManager$$InjectAdapter() {
    // The third argument, true, marks the binding as singleton. The plain class key serves
    // constructor requests, and the "members/" key serves field-only injection.
    super("com.beltanix.manager.ReplenishmentManager", "members/com.beltanix.manager.ReplenishmentManager", true, ReplenishmentManager.class);
  }

  @Override
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ReplenishmentManager.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ReplenishmentManager.class, getClass().getClassLoader());
    service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", ReplenishmentManager.class, getClass().getClassLoader());
    clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ReplenishmentManager.class, getClass().getClassLoader());
    zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", ReplenishmentManager.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ReplenishmentManager.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", ReplenishmentManager.class, getClass().getClassLoader());
    // The qualifier is part of the key string, so it must match the @Named value on the field
    // exactly for the lookup to find that binding.
    lastOnLaunchTime = (Binding<com.beltanix.data.prefs.LongPreference>) linker.requestBinding("@javax.inject.Named(value=LastSSUOnLaunch)/com.beltanix.data.prefs.LongPreference", ReplenishmentManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(userManager);
    getBindings.add(cartManager);
    getBindings.add(service);
    getBindings.add(clientConfigProvider);
    getBindings.add(zipCode);
    getBindings.add(bus);
    getBindings.add(thestralManager);
    // This binding goes into the members set rather than the get set because it fills a field in
    // injectMembers, not a constructor argument.
    injectMembersBindings.add(lastOnLaunchTime);
  }

  @Override
  public ReplenishmentManager get() {
    // Argument order must match the constructor parameters: user, cart, products service, client
    // config, zip code, bus, Thestral manager.
    ReplenishmentManager result = new ReplenishmentManager(userManager.get(), cartManager.get(), service.get(), clientConfigProvider.get(), zipCode.get(), bus.get(), thestralManager.get());
    // This runs only after the constructor returns, so lastOnLaunchTime is still null while the
    // ReplenishmentManager constructor executes.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReplenishmentManager object) {
    object.lastOnLaunchTime = lastOnLaunchTime.get();
  }
}
