/*
 * Registers the providePresenter method of AddAddressActivity.Module with Dagger 1, so requests
 * for AddAddressPresenter resolve through it. getBindings contributes one binding under the
 * presenter's key. That binding's attach looks up DeliveryOptions and StringFetcher,
 * getDependencies reports them, and get calls module.providePresenter with their values. The
 * module instance comes from the caller, as AddAddressActivity passes a new Module to plus.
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

public final class AddAddressActivity$Module$$ModuleAdapter extends ModuleAdapter<AddAddressActivity.Module> {
  /**
   * These are the keys of the types this module may inject; the members/ prefix marks a
   * members-injection key rather than a provide key.
   */
  private static final java.lang.String[] INJECTS = { "members/com.beltanix.v2.account.address.AddAddressPresenter", "members/com.beltanix.v2.ui.account.address.AddAddressActivity", "members/com.beltanix.v2.ui.account.address.AddAddressView", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AddAddressActivity$Module$$ModuleAdapter() {
    // The flags mean no overrides, complete set to true and library set to false. A complete
    // module must have every dependency of its bindings resolvable in the graph it joins.
    super(com.beltanix.v2.ui.account.address.AddAddressActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, AddAddressActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.address.AddAddressPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AddAddressPresenter>} which was generated from
   * {@code com.beltanix.v2.ui.account.address.AddAddressActivity.Module#providePresenter(com.beltanix.v2.checkout.DeliveryOptions, com.beltanix.util.StringFetcher)}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<AddAddressPresenter>
      implements Provider<AddAddressPresenter> {
    private final AddAddressActivity.Module module;
    private Binding<DeliveryOptions> delivery;
    private Binding<StringFetcher> stringFetcher;

    public ProvidePresenterProvidesAdapter(AddAddressActivity.Module module) {
      // true makes the binding a singleton, matching @Singleton on providePresenter; the last two
      // strings name the source module and method.
      super("com.beltanix.v2.account.address.AddAddressPresenter", true, "com.beltanix.v2.ui.account.address.AddAddressActivity.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      delivery = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", AddAddressActivity.Module.class, getClass().getClassLoader());
      stringFetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", AddAddressActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both go in the get set because they are passed as arguments to the provider method rather
      // than injected into fields.
      getBindings.add(delivery);
      getBindings.add(stringFetcher);
    }

    @Override
    public AddAddressPresenter get() {
      // Since the binding is a singleton, the graph keeps the first result; providePresenter
      // additionally stores the presenter in the activity's scope.
      return module.providePresenter(delivery.get(), stringFetcher.get());
    }
  }
}
