/*
 * Registers AddPaymentActivity.Module with Dagger's object graph. It names the activity and
 * ViewPresenterScope as members-injection targets and publishes one binding under the
 * ViewPresenterScope key. That binding's provider calls the module's providePresenterScope each
 * time it is asked.
 */
package com.beltanix.v2.ui.account.payment;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for AddPaymentActivity$Module.
 */
public final class AddPaymentActivity$Module$$ModuleAdapter extends ModuleAdapter<com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.payment.AddPaymentActivity", "members/com.beltanix.v2.ViewPresenterScope", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public AddPaymentActivity$Module$$ModuleAdapter() {
    // The false before INCLUDES means the module overrides no bindings, and the two flags after it
    // mark the module complete and not a library.
    super(com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ViewPresenterScope>} which implements
   * {@link javax.inject.Provider}.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope>
      implements Provider<ViewPresenterScope> {
    private final com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module module) {
      // The false marks the binding as not singleton, so each get goes back to the module instead
      // of reusing a cached value.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.account.payment.AddPaymentActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // No attach or getDependencies is needed because providePresenterScope takes no parameters;
      // the result is whatever the activity's field holds at that moment.
      return module.providePresenterScope();
    }
  }
}
