/*
 * Describes ThirdPartyBillingModule to Dagger. It lists the module's entry points, creates the
 * module, and adds one provides binding that maps the ThirdPartyBillingOptions key to
 * provideThirdPartyBilling. The nested adapter looks up the ThirdPartyBillingOptionsImpl binding
 * in attach, reports it as a dependency, and in get passes its value to the module method, so
 * attach must run before get.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ThirdPartyBillingModule$$ModuleAdapter extends ModuleAdapter<ThirdPartyBillingModule> {
  /**
   * Members injection for Braintree plus the provided ThirdPartyBillingOptions, matching the
   * injects list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.checkout.thirdpartybilling.Braintree", "com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ThirdPartyBillingModule$$ModuleAdapter() {
    // Reading the flags in order: no overrides, not complete, library. This matches complete =
    // false and library = true on the module annotation.
    super(ThirdPartyBillingModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public ThirdPartyBillingModule newModule() {
    return new ThirdPartyBillingModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ThirdPartyBillingModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions", new ProvideThirdPartyBillingProvidesAdapter(module));
  }

  public static final class ProvideThirdPartyBillingProvidesAdapter extends ProvidesBinding<ThirdPartyBillingOptions>
      implements Provider<ThirdPartyBillingOptions> {
    private final ThirdPartyBillingModule module;
    private Binding<ThirdPartyBillingOptionsImpl> impl;

    public ProvideThirdPartyBillingProvidesAdapter(ThirdPartyBillingModule module) {
      // true marks the binding as a singleton, as @Singleton does on the provider method. The last
      // two strings name the module class and its method.
      super("com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions", true, "com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingModule", "provideThirdPartyBilling");
      this.module = module;
      // Library bindings are allowed to go unused without the linker reporting an error, in line
      // with library = true on the module.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<ThirdPartyBillingOptionsImpl>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptionsImpl", ThirdPartyBillingModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public ThirdPartyBillingOptions get() {
      // The module method returns the impl unchanged, so ThirdPartyBillingOptions resolves to the
      // ThirdPartyBillingOptionsImpl instance.
      return module.provideThirdPartyBilling(impl.get());
    }
  }
}
