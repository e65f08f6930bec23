/*
 * Connects FeaturedViewer.ViewerModule to Dagger's object graph. newModule creates the module.
 * getBindings then registers one provider binding under the FeaturedViewer class name, and that
 * binding's get() calls the module's provideViewer(). The binding is built as a singleton, so the
 * graph hands out one shared viewer.
 */
package com.beltanix.v2.category.featured;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provided bindings.
 */
public final class FeaturedViewer$ViewerModule$$ModuleAdapter extends ModuleAdapter<FeaturedViewer.ViewerModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public FeaturedViewer$ViewerModule$$ModuleAdapter() {
    // The module declares no injects, static injections or includes, hence the empty arrays. The
    // boolean flags follow Dagger's ModuleAdapter argument order of overrides, complete and
    // library.
    super(FeaturedViewer.ViewerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public FeaturedViewer.ViewerModule newModule() {
    return new FeaturedViewer.ViewerModule();
  }

  /**
   * A {@link ProvidesBinding} which implements {@link javax.inject.Provider}.
   */
  public static final class ProvideViewerProvidesAdapter extends ProvidesBinding<FeaturedViewer> implements Provider<FeaturedViewer> {
    private final FeaturedViewer.ViewerModule module;

    public ProvideViewerProvidesAdapter(FeaturedViewer.ViewerModule module) {
      // The second argument, true, marks the binding as a singleton, matching @Singleton on
      // provideViewer.
      super("com.beltanix.v2.category.featured.FeaturedViewer", true, "com.beltanix.v2.category.featured.FeaturedViewer.ViewerModule", "provideViewer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FeaturedViewer get() {
      return module.provideViewer();
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getBindings(BindingsGroup map, FeaturedViewer.ViewerModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.category.featured.FeaturedViewer", new ProvideViewerProvidesAdapter(module));
  }
}
