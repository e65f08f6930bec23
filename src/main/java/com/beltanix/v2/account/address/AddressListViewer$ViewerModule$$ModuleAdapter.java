/*
 * Dagger module adapter for AddressListViewer.ViewerModule. It creates the module and registers
 * one binding, keyed by the AddressListViewer class name, whose provider calls provideViewer. The
 * module lists no injects, static injections or includes, is not an override module, and is marked
 * complete and library, matching its library = true annotation.
 */
package com.beltanix.v2.account.address;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class AddressListViewer$ViewerModule$$ModuleAdapter extends ModuleAdapter<AddressListViewer.ViewerModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AddressListViewer$ViewerModule$$ModuleAdapter() {
    super(AddressListViewer.ViewerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public AddressListViewer.ViewerModule newModule() {
    return new AddressListViewer.ViewerModule();
  }

  @Override public void getBindings(BindingsGroup map, AddressListViewer.ViewerModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.address.AddressListViewer", new ProvideViewerProvidesAdapter(module));
  }

  /**
   * Provides method for {@link com.beltanix.v2.account.address.AddressListViewer}.
   */
  public static final class ProvideViewerProvidesAdapter extends ProvidesBinding<AddressListViewer> implements Provider<AddressListViewer> {
    private final AddressListViewer.ViewerModule module;

    public ProvideViewerProvidesAdapter(AddressListViewer.ViewerModule module) {
      // Marks the binding as singleton and records the module class and method name;
      // setLibrary(true) lets the graph accept this binding even when nothing injects it.
      super("com.beltanix.v2.account.address.AddressListViewer", true, "com.beltanix.v2.account.address.AddressListViewer.ViewerModule", "provideViewer");
      this.module = module;
      setLibrary(true);
    }

    @Override public AddressListViewer get() {
      return module.provideViewer();
    }
  }
}
