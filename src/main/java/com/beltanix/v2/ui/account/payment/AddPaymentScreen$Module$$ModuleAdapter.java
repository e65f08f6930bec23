/*
 * Registers AddPaymentScreen.Module with Dagger's object graph. AddPaymentView is its
 * members-injection target, and the module publishes one binding under the AddPaymentPresenter
 * key. That binding's provider requests seven dependency bindings in attach and reports them in
 * getDependencies so the linker links them first. In get, it passes their current values to the
 * module's providePresenter. The module is marked incomplete, so all seven keys must be bound
 * elsewhere in the graph it joins.
 */
package com.beltanix.v2.ui.account.payment;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.account.payment.AddPaymentPresenter;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.DeliveryOptions;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for AddPaymentScreen$Module.
 */
public final class AddPaymentScreen$Module$$ModuleAdapter extends ModuleAdapter<com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.payment.AddPaymentView", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public AddPaymentScreen$Module$$ModuleAdapter() {
    // The flag before the last argument marks the module incomplete, matching complete = false on
    // the module. The first false means it overrides nothing, and the last means it is not a
    // library.
    super(com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.payment.AddPaymentPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AddPaymentPresenter>} which implements
   * {@link javax.inject.Provider}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<AddPaymentPresenter>
      implements Provider<AddPaymentPresenter> {
    private final com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module module;

    private Binding<ViewPresenterScope> scope;

    private Binding<BillingOptions> billingOption;

    private Binding<DeliveryOptions> deliveryOptions;

    private Binding<StringFetcher> fetcher;

    private Binding<ClientConfigProvider> configProvider;

    private Binding<MembershipManager> membershipManager;

    private Binding<BoxedPassManager> boxedPassManager;

    public ProvidePresenterProvidesAdapter(com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module module) {
      // The true marks the binding as singleton, reflecting @Singleton on providePresenter, so the
      // graph keeps the first presenter it obtains instead of calling the module again.
      super("com.beltanix.v2.account.payment.AddPaymentPresenter", true, "com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Each key is the fully qualified name of one providePresenter parameter type, requested on
      // behalf of this module class with this class's loader.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      billingOption = (Binding<BillingOptions>) linker.requestBinding("com.beltanix.v2.checkout.BillingOptions", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      deliveryOptions = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
      boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", com.beltanix.v2.ui.account.payment.AddPaymentScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All seven are listed as get-dependencies so they are linked before get runs; the
      // members-injection set stays empty because nothing is injected into fields here.
      getBindings.add(scope);
      getBindings.add(billingOption);
      getBindings.add(deliveryOptions);
      getBindings.add(fetcher);
      getBindings.add(configProvider);
      getBindings.add(membershipManager);
      getBindings.add(boxedPassManager);
    }

    @Override
    public AddPaymentPresenter get() {
      // The arguments follow providePresenter's parameter order. Because every parameter has a
      // distinct type, a reordering would not compile.
      return module.providePresenter(scope.get(), billingOption.get(), deliveryOptions.get(), fetcher.get(), configProvider.get(), membershipManager.get(), boxedPassManager.get());
    }
  }
}
