/*
 * Lets Dagger's object graph create CheckoutPaymentScreen.Module and get its one provided binding,
 * a PaymentListPresenter. getBindings registers ProvidePresenterProvidesAdapter under the
 * presenter's key. The linker then calls attach to look up the four bindings the provider method
 * needs, getDependencies reports them for graph checks, and get resolves each one and calls the
 * module's providePresenter. The module is marked incomplete, so those four bindings must come
 * from another module in the graph.
 */
package com.beltanix.v2.ui.checkout.payment;

import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingOptions;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutPaymentScreen$Module$$ModuleAdapter extends ModuleAdapter<CheckoutPaymentScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.checkout.payment.CheckoutPaymentView", "members/com.beltanix.v2.account.payment.PaymentListPresenter" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public CheckoutPaymentScreen$Module$$ModuleAdapter() {
    // The arguments after INCLUDES are library false and complete false; complete false allows the
    // four inputs to stay unbound within this module on its own.
    super(CheckoutPaymentScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES , false /* library */, false /*complete*/ );
  }

  @Override
  public CheckoutPaymentScreen.Module newModule() {
    return new CheckoutPaymentScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, CheckoutPaymentScreen.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.account.payment.PaymentListPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * One is built per getBindings call; the true passed to super marks it singleton, so the linker
   * reuses one presenter across requests.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<PaymentListPresenter> implements Provider<PaymentListPresenter> {
    private final CheckoutPaymentScreen.Module module;
    private Binding<BillingOptions> billingOptions;
    private Binding<UserManager> userManager;
    private Binding<MembershipManager> membershipManager;
    private Binding<BoxedPassManager> boxedPassManager;

    public ProvidePresenterProvidesAdapter(CheckoutPaymentScreen.Module module) {
      super("com.beltanix.v2.account.payment.PaymentListPresenter", true, "com.beltanix.v2.ui.checkout.payment.CheckoutPaymentScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Each lookup uses the fully qualified type name as its key; these fields stay null until
      // attach runs, so get must not be called before it.
      billingOptions = (Binding<BillingOptions>) linker.requestBinding("com.beltanix.v2.checkout.BillingOptions", CheckoutPaymentScreen.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutPaymentScreen.Module.class, getClass().getClassLoader());
      membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CheckoutPaymentScreen.Module.class, getClass().getClassLoader());
      boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", CheckoutPaymentScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These go into getBindings rather than injectMembersBindings because the values are passed
      // as method arguments, not injected into fields.
      getBindings.add(billingOptions);
      getBindings.add(userManager);
      getBindings.add(membershipManager);
      getBindings.add(boxedPassManager);
    }

    @Override
    public PaymentListPresenter get() {
      return module.providePresenter(billingOptions.get(), userManager.get(), membershipManager.get(), boxedPassManager.get());
    }
  }

}
