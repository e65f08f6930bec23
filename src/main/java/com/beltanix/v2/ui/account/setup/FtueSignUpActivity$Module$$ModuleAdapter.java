package com.beltanix.v2.ui.account.setup;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @}{@link dagger.Module}s in the transitive closure of
 * {@code @Module(}{@linkplain dagger.Module#injects injects}{@code )}s and their {@code includes}.
 * This class backs the {@linkplain ObjectGraph object graph}.
 */
public final class FtueSignUpActivity$Module$$ModuleAdapter extends ModuleAdapter<FtueSignUpActivity.Module> {

  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.FtueSignUpActivity", "members/com.beltanix.v2.ViewPresenterScope", };

  private static final Class<?>[] STATIC_INJECTIONS = {};

  private static final Class<?>[] INCLUDES = {};

  public FtueSignUpActivity$Module$$ModuleAdapter() {
    // The false after STATIC_INJECTIONS means this module does not override bindings from
    // BoxedModule.
    super(com.beltanix.v2.ui.account.setup.FtueSignUpActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Used internally to bind {@code @Provides} methods.
   */
  @Override
  public void getBindings(BindingsGroup map, FtueSignUpActivity.Module module) {
    // ViewPresenterScope requests in this graph resolve through Module, which gives this
    // activity's scope.
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
  }

  /**
   * A {@code @Provides}-annotated method on a Module subclass.
   */
  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final FtueSignUpActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(FtueSignUpActivity.Module module) {
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.account.setup.FtueSignUpActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // No caching here, so each request calls the module again and gets the field's current
      // value.
      return module.providePresenterScope();
    }

  }
}
