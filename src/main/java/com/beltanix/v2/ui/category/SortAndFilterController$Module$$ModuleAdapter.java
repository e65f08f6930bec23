package com.beltanix.v2.ui.category;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for SortAndFilterController.Module.
 */
public final class SortAndFilterController$Module$$ModuleAdapter extends ModuleAdapter<SortAndFilterController.Module> {
  /**
   * Members keys for the types named in the module's injects list. They must match that
   * annotation.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.category.SortAndFilterController", "members/com.beltanix.v2.ViewPresenterScope", "members/com.beltanix.v2.product.ProductViewer$ViewerModule", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SortAndFilterController$Module$$ModuleAdapter() {
    // The flags mark the module as not overriding, complete and not a library.
    super(SortAndFilterController.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, SortAndFilterController.Module module) {
    // Registers the single @Provides method under the ViewPresenterScope key.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ViewPresenterScope>} which implements
   * {@link javax.inject.Provider}, delegating all {@linkplain #get() get requests} to
   * {@linkplain SortAndFilterController.Module#providePresenterScope() the associated {@code @Provides} method}.
   * We use a subclass of {@code ProvidesBinding} to distinguish bindings created by Dagger
   * from those that users may independently write and add to the object graph.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final SortAndFilterController.Module module;

    public ProvidePresenterScopeProvidesAdapter(SortAndFilterController.Module module) {
      // false makes this binding unscoped, so every get() calls providePresenterScope again.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.category.SortAndFilterController.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // Returns whatever activityScope holds on the controller's module at call time.
      return module.providePresenterScope();
    }
  }
}
