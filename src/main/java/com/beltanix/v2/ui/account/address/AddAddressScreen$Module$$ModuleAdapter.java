/*
 * Registers the providePresenter method of AddAddressScreen.Module with Dagger 1, so
 * AddAddressPresenter resolves through it. It has the same shape as the activity's adapter: it
 * binds the presenter under the same key, resolves DeliveryOptions and StringFetcher in attach,
 * and calls the provider method from get. Unlike that adapter, it can build its own module through
 * newModule, and it declares the module incomplete.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.util.StringFetcher;
import com.beltanix.v2.account.address.AddAddressPresenter;
import com.beltanix.v2.checkout.DeliveryOptions;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AddAddressScreen$Module$$ModuleAdapter extends ModuleAdapter<AddAddressScreen.Module> {
  /**
   * These are the same three members keys that the screen module lists in its injects.
   */
  private static final java.lang.String[] INJECTS = { "members/com.beltanix.v2.account.address.AddAddressPresenter", "members/com.beltanix.v2.ui.account.address.AddAddressActivity", "members/com.beltanix.v2.ui.account.address.AddAddressView", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AddAddressScreen$Module$$ModuleAdapter() {
    // The sixth argument, false, marks the module incomplete. A missing DeliveryOptions or
    // StringFetcher binding is then not reported when this module is checked alone; both must come
    // from the graph it is joined to.
    super(com.beltanix.v2.ui.account.address.AddAddressScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, AddAddressScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.address.AddAddressPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  @Override
  public AddAddressScreen.Module newModule() {
    // Dagger can create the module itself because the static nested class has a no-argument
    // constructor visible in this package.
    return new AddAddressScreen.Module();
  }

  /**
   * A {@code Binding<AddAddressPresenter>} which was generated from
   * {@code com.beltanix.v2.ui.account.address.AddAddressScreen.Module#providePresenter(com.beltanix.v2.checkout.DeliveryOptions, com.beltanix.util.StringFetcher)}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<AddAddressPresenter>
      implements Provider<AddAddressPresenter> {
    private final AddAddressScreen.Module module;
    private Binding<DeliveryOptions> delivery;
    private Binding<StringFetcher> stringFetcher;

    public ProvidePresenterProvidesAdapter(AddAddressScreen.Module module) {
      // The singleton flag makes the graph keep the first presenter built and return it on each
      // later request for the same key.
      super("com.beltanix.v2.account.address.AddAddressPresenter", true, "com.beltanix.v2.ui.account.address.AddAddressScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      delivery = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", AddAddressScreen.Module.class, getClass().getClassLoader());
      stringFetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", AddAddressScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These are constructor arguments rather than injected fields, so they belong in the get
      // set.
      getBindings.add(delivery);
      getBindings.add(stringFetcher);
    }

    @Override
    public AddAddressPresenter get() {
      // Each call builds a new AddAddressPresenter, and reuse depends only on the singleton flag,
      // since this module keeps no scope.
      return module.providePresenter(delivery.get(), stringFetcher.get());
    }
  }
}
