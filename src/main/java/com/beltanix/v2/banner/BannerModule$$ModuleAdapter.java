/*
 * Registers BannerModule with the Dagger runtime. The constructor passes BannerView as the
 * injection target along with the module flags, newModule creates the module, and getBindings adds
 * one provider keyed by BannerPresenter's class name. Linking happens in two steps: attach
 * resolves the BannerManager binding and getDependencies reports it. After that, get calls
 * provideBannerPresenter with the resolved manager, creating a new presenter each time since that
 * method constructs one.
 */
package com.beltanix.v2.banner;

import com.beltanix.manager.BannerManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter that contributes the bindings of {@link BannerModule}.
 */
public final class BannerModule$$ModuleAdapter extends ModuleAdapter<BannerModule> {

  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.banner.BannerView", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {  };

  public BannerModule$$ModuleAdapter() {
    // The flags mirror the @Module annotation: no overrides, complete = false and library = true.
    super(BannerModule.class, INJECTS, STATIC_INJECTIONS,
        false, INCLUDES, false, true
    );
  }

  @Override public BannerModule newModule() {
    return new BannerModule();
  }

  @Override public void getBindings(BindingsGroup map, BannerModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.banner.BannerPresenter", new ProvideBannerPresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<BannerPresenter>} implementation which provides BannerPresenter
   * through {@link BannerModule#provideBannerPresenter(BannerManager)}.
   */
  public static final class ProvideBannerPresenterProvidesAdapter extends ProvidesBinding<BannerPresenter>
      implements Provider<BannerPresenter> {
    private final BannerModule module;
    private Binding<BannerManager> bannerManager;

    public ProvideBannerPresenterProvidesAdapter(BannerModule module) {
      super("com.beltanix.v2.banner.BannerPresenter", false, "com.beltanix.v2.banner.BannerModule", "provideBannerPresenter");
      this.module = module;
      // Library mode keeps this binding from being reported as unused when nothing in the graph
      // requests it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The string key must match the key of the BannerManager binding. The module class and class
      // loader are passed for lookup and error reporting. Get depends on this binding being set
      // here first.
      bannerManager = (Binding<BannerManager>) linker.requestBinding("com.beltanix.manager.BannerManager", BannerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bannerManager);
    }

    @Override public BannerPresenter get() {
      return module.provideBannerPresenter(bannerManager.get());
    }
  }
}
