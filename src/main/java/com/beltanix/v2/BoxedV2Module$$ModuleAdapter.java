/*
 * Adapter through which the Dagger 1 runtime reads BoxedV2Module. The constructor hands over the
 * module's injects, includes and flags, and newModule creates the module. getBindings registers a
 * single binding, the search-open preference. That binding requests RxSharedPreferences when the
 * linker attaches it, reports that as its only dependency, and builds its value by calling the
 * module's provider method with the resolved preferences.
 */
package com.beltanix.v2;

import com.beltanix.v2.banner.BannerModule;
import com.beltanix.v2.checkout.CheckoutModule;
import com.beltanix.v2.membership.MembershipModule;
import com.beltanix.v2.product.ProductModule;
import com.beltanix.v2.replenish.ReplenishModule;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Registers BoxedV2Module's provider method, its includes and its injects with the injector. The
 * "members/" keys are the classes that may be injected from the application graph. Dagger 1 loads
 * this class by name and has no fallback without it.
 */
public final class BoxedV2Module$$ModuleAdapter extends ModuleAdapter<BoxedV2Module> {
  /**
   * Each key is "members/" plus the full class name and must match the injects list on
   * BoxedV2Module; asking the graph to inject a class not listed here fails.
   */
  private static final String[] INJECTS = {
      "members/com.beltanix.v2.ui.account.AccountSettingsActivity",
      "members/com.beltanix.v2.ui.account.ChangePasswordActivity",
      "members/com.beltanix.v2.ui.account.SavingsActivity",
      "members/com.beltanix.v2.ui.account.setup.FacebookEmailActivity",
      "members/com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity",
      "members/com.beltanix.v2.ui.webview.WebviewActivity",
      "members/com.beltanix.v2.ui.menu.actions.SearchMenuAction",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Must name the same modules as includes on BoxedV2Module; the runtime loads and binds each of
   * them along with this one.
   */
  private static final Class<?>[] INCLUDES = {
      CheckoutModule.class,
      MembershipModule.class,
      ProductModule.class,
      ReplenishModule.class,
      BannerModule.class,
  };

  public BoxedV2Module$$ModuleAdapter() {
    // overrides false, complete false, library true, as on the @Module.
    super(BoxedV2Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public BoxedV2Module newModule() {
    // Used when the runtime needs a module instance it was not given, so BoxedV2Module must keep a
    // no-argument constructor.
    return new BoxedV2Module();
  }

  @Override
  public void getBindings(BindingsGroup map, BoxedV2Module module) {
    // The key is the qualifier followed by the full generic type; a consumer has to request
    // @ForSearch Preference<Boolean> exactly, or the lookup finds nothing.
    map.contributeProvidesBinding("@com.beltanix.v2.ui.search.ForSearch()/com.f2prateek.rx.preferences.Preference<java.lang.Boolean>", new ProvideSearchOpenProvidesAdapter(module));
  }

  public static final class ProvideSearchOpenProvidesAdapter extends ProvidesBinding<Preference<Boolean>> implements Provider<Preference<Boolean>> {
    private final BoxedV2Module module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideSearchOpenProvidesAdapter(BoxedV2Module module) {
      // The arguments are the key, singleton = true to mirror @Singleton, then the module class
      // and method name used to describe the binding.
      super("@com.beltanix.v2.ui.search.ForSearch()/com.f2prateek.rx.preferences.Preference<java.lang.Boolean>", true, "com.beltanix.v2.BoxedV2Module", "provideSearchOpen");
      this.module = module;
      // Marks the binding as part of a library module, so the graph does not report it as unused.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolved at link time, before any get; the unchecked cast holds because the requested key
      // names RxSharedPreferences.
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", BoxedV2Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets the linker check the graph and find cycles before values are
      // built.
      getBindings.add(prefs);
    }

    @Override
    public Preference<Boolean> get() {
      // prefs must already be attached; because the binding is a singleton, the runtime keeps the
      // first Preference returned.
      return module.provideSearchOpen(prefs.get());
    }
  }
}
