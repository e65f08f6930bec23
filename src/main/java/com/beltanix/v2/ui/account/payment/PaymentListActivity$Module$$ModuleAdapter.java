/*
 * Lets the object graph use PaymentListActivity.Module. The constructor registers which classes
 * the module may inject and that it includes the FAB module, getBindings adds one binding for
 * PaymentListPresenter, and that binding builds the presenter from four other bindings. The linker
 * calls attach first to resolve those four dependencies by key, getDependencies reports them for
 * graph checks, and get then calls the module's providePresenter with their current values.
 */
package com.beltanix.v2.ui.account.payment;

import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.ui.common.FabOwner;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link com.beltanix.v2.ui.account.payment.PaymentListActivity.Module}.
 */
public final class PaymentListActivity$Module$$ModuleAdapter extends ModuleAdapter<PaymentListActivity.Module> {
  /**
   * Keys with the members/ prefix name classes whose injected fields this module may fill; they
   * match the injects list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.payment.PaymentListActivity", "members/com.beltanix.v2.ui.account.payment.PaymentListView", "members/com.beltanix.v2.account.payment.PaymentListPresenter", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * Mirrors includes = FabOwner.FabModule.class, so that module's bindings join this graph.
   */
  private static final Class<?>[] INCLUDES = {
    FabOwner.FabModule.class,
  };

  public PaymentListActivity$Module$$ModuleAdapter() {
    // The flags say the module overrides no bindings, is complete and is not a library module.
    super(com.beltanix.v2.ui.account.payment.PaymentListActivity.Module.class, INJECTS, STATIC_INJECTIONS,
        false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, PaymentListActivity.Module module) {
  // The key is the presenter's class name with no qualifier, so every injection of
  // PaymentListPresenter in this graph, such as the presenter field of PaymentListView, resolves
  // to this binding.
  map.contributeProvidesBinding("com.beltanix.v2.account.payment.PaymentListPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * Singleton binding backed by {@code Module.providePresenter}.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<PaymentListPresenter>
      implements Provider<PaymentListPresenter> {
    /**
     * The module instance whose providePresenter is called; it is an inner object of the activity,
     * so the call can read that activity's intent.
     */
    private final PaymentListActivity.Module module;
    private Binding<BillingOptions> billingOptions;
    private Binding<UserManager> userManager;
    private Binding<MembershipManager> membershipManager;
    private Binding<BoxedPassManager> boxedPassManager;

     public ProvidePresenterProvidesAdapter(PaymentListActivity.Module module) {
       // The true flag marks the binding as a singleton, matching @Singleton, so the graph keeps
       // the first presenter it creates and hands the same one to every requester.
       super("com.beltanix.v2.account.payment.PaymentListPresenter", true, "com.beltanix.v2.ui.account.payment.PaymentListActivity.Module", "providePresenter");
       this.module = module;
       setLibrary(false);
     }

    @Override public void attach(Linker linker) {
      // Each request names a key and the class that needs it; the linker fills these bindings in,
      // so get must not run before linking has finished.
      billingOptions = (Binding<BillingOptions>) linker.requestBinding("com.beltanix.v2.checkout.BillingOptions", PaymentListActivity.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", PaymentListActivity.Module.class, getClass().getClassLoader());
      membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", PaymentListActivity.Module.class, getClass().getClassLoader());
      boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", PaymentListActivity.Module.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These go into getBindings, not injectMembersBindings, because the values are passed as
      // method arguments rather than set on fields.
      getBindings.add(billingOptions);
      getBindings.add(userManager);
      getBindings.add(membershipManager);
      getBindings.add(boxedPassManager);
    }

    @Override public PaymentListPresenter get() {
      // The argument order must match the parameter list of providePresenter: billing options,
      // user manager, membership manager, boxed pass manager.
      return module.providePresenter(billingOptions.get(), userManager.get(), membershipManager.get(), boxedPassManager.get());
    }

  }
}
