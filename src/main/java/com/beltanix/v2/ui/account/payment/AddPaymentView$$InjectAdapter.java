package com.beltanix.v2.ui.account.payment;

import com.beltanix.v2.account.payment.AddPaymentPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation that just injects the annotated fields of the
 * class {@link AddPaymentView} using Dagger, should the default
 * constructor (if any) not do this on his own.
 */
public final class AddPaymentView$$InjectAdapter extends Binding<AddPaymentView> implements MembersInjector<AddPaymentView> {
  private Binding<AddPaymentPresenter> presenter;

  public AddPaymentView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.account.payment.AddPaymentView", false, AddPaymentView.class);
  }

  /**
   * Used internally by Dagger to fill the {@code Binding}'s fields.
   */
  @Override public void attach(Linker linker) {
    // The key must match the presenter's fully qualified class name, or the binding cannot be
    // linked.
    presenter = (Binding<AddPaymentPresenter>) linker.requestBinding("com.beltanix.v2.account.payment.AddPaymentPresenter", AddPaymentView.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to inject the required dependencies
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listing the presenter here makes Dagger link it before injectMembers runs.
    injectMembersBindings.add(presenter);
  }

  /**
   * Used internally by Dagger perform the field injection.
   */
  @Override public void injectMembers(AddPaymentView object) {
    // This works only while the presenter field is not private, since the adapter writes it
    // directly from the same package.
    object.presenter = presenter.get();
  }

}
