/*
 * Registers the ThankYouViewer provider with the Dagger 1 graph. Because ViewerModule has a
 * no-argument constructor, the adapter creates the module itself in newModule. getBindings then
 * contributes one ProvideViewerProvidesAdapter, and that adapter's get calls provideViewer
 * directly. It needs no attach or getDependencies step because provideViewer takes no parameters.
 */
package com.beltanix.v2.ui.cart.thankyou;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides a way to recursively build a cache of injector bindings.
 */
public final class ThankYouViewer$ViewerModule$$ModuleAdapter extends ModuleAdapter<ThankYouViewer.ViewerModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ThankYouViewer$ViewerModule$$ModuleAdapter() {
    // The last two flags are complete = true and library = true; complete holds because
    // provideViewer has no dependencies, and library matches @Module(library = true).
    super(ThankYouViewer.ViewerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public ThankYouViewer.ViewerModule newModule() {
    // The graph can build this module unaided, unlike modules whose constructor takes arguments.
    return new ThankYouViewer.ViewerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ThankYouViewer.ViewerModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.ui.cart.thankyou.ThankYouViewer", new ProvideViewerProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.beltanix.v2.ui.cart.thankyou.ThankYouViewer} suitable for use
   * by {@link dagger.ObjectGraph}.
   */
  public static final class ProvideViewerProvidesAdapter extends ProvidesBinding<ThankYouViewer> implements Provider<ThankYouViewer> {
    private final ThankYouViewer.ViewerModule module;

    public ProvideViewerProvidesAdapter(ThankYouViewer.ViewerModule module) {
      // The singleton flag mirrors @Singleton, so one ThankYouViewer is shared by everything
      // injected from the same graph.
      super("com.beltanix.v2.ui.cart.thankyou.ThankYouViewer", true, "com.beltanix.v2.ui.cart.thankyou.ThankYouViewer.ViewerModule", "provideViewer");
      this.module = module;
      // Marks the binding as library, so the graph does not flag it when nothing injects it.
      setLibrary(true);
    }

    @Override
    public ThankYouViewer get() {
      return module.provideViewer();
    }
  }
}
