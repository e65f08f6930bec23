/*
 * Registers with the Dagger 1 object graph how to build the thank-you screen's presenter.
 * getBindings adds one ProvidePresenterProvidesAdapter under the presenter's class-name key. The
 * linker then calls attach to resolve the ViewPresenterScope and BoxedInvites bindings, and
 * getDependencies reports both for graph validation. get hands the resolved values to the module's
 * providePresenter. The adapter never constructs the module, because the module needs an
 * OrderSummary, so getBindings works on an instance built elsewhere.
 */
package com.beltanix.v2.ui.cart.thankyou;

import com.beltanix.manager.BoxedInvites;
import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a way to recursively build a cache of injector bindings.
 */
public final class ThankYouScreen$Module$$ModuleAdapter extends ModuleAdapter<ThankYouScreen.Module> {
  /**
   * The members key of ThankYouView mirrors the module's injects entry, so the graph accepts
   * injection requests for that view through this module.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.cart.thankyou.ThankYouView" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ThankYouScreen$Module$$ModuleAdapter() {
    // The second-to-last flag, complete, is false as in the annotation, so ViewPresenterScope and
    // BoxedInvites may come from a parent graph rather than this module.
    super(ThankYouScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, ThankYouScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.ui.cart.thankyou.ThankYouPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Provides an instance of {@code com.beltanix.v2.ui.cart.thankyou.ThankYouPresenter} suitable
   * for use by {@link dagger.ObjectGraph}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<ThankYouPresenter> implements Provider<ThankYouPresenter> {
    private final ThankYouScreen.Module module;
    private Binding<ViewPresenterScope> scope;

    private Binding<BoxedInvites> boxedInvites;

    public ProvidePresenterProvidesAdapter(ThankYouScreen.Module module) {
      // The true flag marks the binding as singleton, matching @Singleton, so the graph caches the
      // first presenter this adapter returns.
      super("com.beltanix.v2.ui.cart.thankyou.ThankYouPresenter", true, "com.beltanix.v2.ui.cart.thankyou.ThankYouScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Passing the module class as the requester lets the linker name this module when a
      // requested key cannot be resolved.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", ThankYouScreen.Module.class, getClass().getClassLoader());
      boxedInvites = (Binding<BoxedInvites>) linker.requestBinding("com.beltanix.manager.BoxedInvites", ThankYouScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(boxedInvites);
    }

    @Override
    public ThankYouPresenter get() {
      // The argument order must match providePresenter(scope, boxedInvites).
      return module.providePresenter(scope.get(), boxedInvites.get());
    }
  }
}
