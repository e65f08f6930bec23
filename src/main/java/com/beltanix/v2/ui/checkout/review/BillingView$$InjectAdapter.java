package com.beltanix.v2.ui.checkout.review;

import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A provider subclass that can be parameterized in order to implement injection. This provider also
 * implements {@link MembersInjector}, so can inject members of supertypes.
 *
 * @generated
 */
public final class BillingView$$InjectAdapter extends Binding<BillingView> implements MembersInjector<BillingView> {
  private Binding<CheckoutFlow> checkoutFlow;
  private Binding<GooglePayManager> googlePayManager;
  /**
   * Constructs a new {@code BillingView$$InjectAdapter}.
   */
  public BillingView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.checkout.review.BillingView", false, com.beltanix.v2.ui.checkout.review.BillingView.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    checkoutFlow = (Binding<CheckoutFlow>)linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", com.beltanix.v2.ui.checkout.review.BillingView.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>)linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", com.beltanix.v2.ui.checkout.review.BillingView.class, getClass().getClassLoader());
  }
  /**
   * Used internally to collect dependencies of bindings/providers
   * transitively according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(checkoutFlow);
    injectMembersBindings.add(googlePayManager);
  }
  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the dependencies of all jsr330-injectable fields.
   */
  @Override
  public void injectMembers(BillingView object) {
    object.checkoutFlow = checkoutFlow.get();
    object.googlePayManager = googlePayManager.get();
  }
}
