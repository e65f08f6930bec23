/*
 * Adapter for the activity's inner Module. It declares which members keys the module may inject,
 * with no includes and no static injections. It contributes one binding that answers
 * ViewPresenterScope requests by calling the module's providePresenterScope. Because the activity
 * adds this module to the application graph with plus, that binding supplies ViewPresenterScope
 * inside the child graph.
 */
package com.beltanix.v2.ui.home.express;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ExpressDeliveryTimesActivity$Module$$ModuleAdapter extends ModuleAdapter<ExpressDeliveryTimesActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.express.ExpressDeliveryTimesActivity", "members/com.beltanix.v2.ViewPresenterScope", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public ExpressDeliveryTimesActivity$Module$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, as complete, and as not a
    // library.
    super(ExpressDeliveryTimesActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map,
      ExpressDeliveryTimesActivity.Module module) {
    // Registers the single provider under the ViewPresenterScope key.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method for {@link ExpressDeliveryTimesActivity.Module#providePresenterScope()}.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final ExpressDeliveryTimesActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(ExpressDeliveryTimesActivity.Module module) {
      // The false flag makes the binding unscoped, so nothing is cached here and each request goes
      // back to the module.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.home.express.ExpressDeliveryTimesActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // Each call returns the module's current answer, which is whatever the activity's
      // activityScope field holds at that moment.
      return module.providePresenterScope();
    }
  }
}
