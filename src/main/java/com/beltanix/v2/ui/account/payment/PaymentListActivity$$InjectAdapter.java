package com.beltanix.v2.ui.account.payment;

import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.FabOwner;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injection of fields into {@link com.beltanix.v2.ui.account.payment.PaymentListActivity}
 */
public final class PaymentListActivity$$InjectAdapter extends Binding<PaymentListActivity> implements Provider<PaymentListActivity>, MembersInjector<PaymentListActivity> {
  private Binding<FabOwner> fabOwner;
  private Binding<BaseActivity> supertype;
  public PaymentListActivity$$InjectAdapter() {
    // Registered under both a provide key and a members key, and not as a singleton, so get()
    // builds a fresh instance each time.
    super("com.beltanix.v2.ui.account.payment.PaymentListActivity", "members/com.beltanix.v2.ui.account.payment.PaymentListActivity", false, PaymentListActivity.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // FabOwner is resolved from the graph that injects this activity, which includes
    // FabOwner.FabModule.
    fabOwner = (Binding<FabOwner>)linker.requestBinding("com.beltanix.v2.ui.common.FabOwner", PaymentListActivity.class, getClass().getClassLoader());
    // Members binding for BaseActivity. The trailing flags let the supertype have no injectable
    // members of its own.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", PaymentListActivity.class, getClass().getClassLoader(), false, true);
  }
  /**
   * Used internally gather the complete list of dependencies for this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members dependencies only; nothing is needed to construct the activity itself.
    injectMembersBindings.add(fabOwner);
    injectMembersBindings.add(supertype);
  }
  /**
   * Returns a fully injected instance of <code>com.beltanix.v2.ui.account.payment.PaymentListActivity</code>.
   */
  @Override public PaymentListActivity get() {
    PaymentListActivity result = new PaymentListActivity();
    injectMembers(result);
    return result;
  }
  /**
   * Injects dependencies into the fields of <code>object</code>.
   * Used to inject dependencies into <code>@Inject</code> annotated fields.
   */
  @Override public void injectMembers(PaymentListActivity object) {
    // This class's field is set first, then BaseActivity's fields are filled.
    object.fabOwner = fabOwner.get();
    supertype.injectMembers(object);
  }
}
