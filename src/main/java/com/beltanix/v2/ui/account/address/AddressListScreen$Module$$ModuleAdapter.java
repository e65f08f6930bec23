/*
 * Registers AddressListScreen.Module's single provider method with the Dagger runtime. getBindings
 * contributes ProvidePresenterProvidesAdapter under the presenter's key. When linked, that adapter
 * requests the DeliveryOptions binding, and each get call passes the resolved DeliveryOptions into
 * providePresenter.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.v2.account.address.AddressListPresenter;
import com.beltanix.v2.checkout.DeliveryOptions;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for
 * {@link com.beltanix.v2.ui.account.address.AddressListScreen.Module}.
 */
public final class AddressListScreen$Module$$ModuleAdapter extends ModuleAdapter<AddressListScreen.Module> {
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.account.address.AddressListPresenter", "members/com.beltanix.v2.ui.account.address.AddressListActivity", "members/com.beltanix.v2.ui.account.address.AddressListView",
  };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { };

  public AddressListScreen$Module$$ModuleAdapter() {
    // complete=false because DeliveryOptions is not bound here and must come from whichever graph
    // this module is added to.
    super(AddressListScreen.Module.class, INJECTS, STATIC_INJECTIONS,
        /*overrides=*/false, INCLUDES, /*complete=*/false, /*library=*/false);
  }

  @Override
  public AddressListScreen.Module newModule() {
    return new AddressListScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, AddressListScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.address.AddressListPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Provides}-annotated method implementation for
   * {@link AddressListScreen.Module#providePresenter(DeliveryOptions)}.
   * This injects the {@code com.beltanix.v2.ui.account.address.AddressListScreen.Module.providePresenter} method with the proper dependencies,
   * and can be used as a factory for creating instances.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<AddressListPresenter>
      implements Provider<AddressListPresenter> {
    private final AddressListScreen.Module module;
    private Binding<DeliveryOptions> delivery;

    public ProvidePresenterProvidesAdapter(AddressListScreen.Module module) {
      // true marks the binding as singleton, matching @Singleton on providePresenter, so the graph
      // builds one presenter and reuses it; the last two strings name the providing module and
      // method.
      super("com.beltanix.v2.account.address.AddressListPresenter", true, "com.beltanix.v2.ui.account.address.AddressListScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Names the module class as the requester of the DeliveryOptions binding.
      delivery = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", AddressListScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // DeliveryOptions goes into getBindings, not injectMembersBindings, because the presenter
      // needs a full instance of it as a constructor argument.
      getBindings.add(delivery);
    }

    @Override
    public AddressListPresenter get() {
      // delivery is set only in attach, so calling get before linking throws NullPointerException.
      return module.providePresenter(delivery.get());
    }
  }
}
