package com.beltanix.v2.ui.account.payment;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.account.payment.PaymentListPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing injection of fields into {@link com.beltanix.v2.ui.account.payment.PaymentListView}
 */
public final class PaymentListView$$InjectAdapter extends Binding<PaymentListView> implements MembersInjector<PaymentListView> {
  private Binding<PaymentListPresenter> presenter;
  private Binding<MembershipManager> membershipManager;
  private Binding<ContentViewAnimator> supertype;
  public PaymentListView$$InjectAdapter() {
    // The null provide key means the graph can only fill the fields of an existing view and never
    // constructs one.
    super(null, "members/com.beltanix.v2.ui.account.payment.PaymentListView", false, PaymentListView.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Resolves to the activity module's singleton binding, so this view gets the same presenter
    // the graph hands out elsewhere.
    presenter = (Binding<PaymentListPresenter>)linker.requestBinding("com.beltanix.v2.account.payment.PaymentListPresenter", PaymentListView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>)linker.requestBinding("com.beltanix.manager.MembershipManager", PaymentListView.class, getClass().getClassLoader());
    // ContentViewAnimator may have no injectable members; the flags allow that.
    supertype = (Binding<ContentViewAnimator>)linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", PaymentListView.class, getClass().getClassLoader(), false, true);
  }
  /**
   * Used internally gather the complete list of dependencies for this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }
  /**
   * Injects dependencies into the fields of <code>object</code>.
   * Used to inject dependencies into <code>@Inject</code> annotated fields.
   */
  @Override public void injectMembers(PaymentListView object) {
    // This class's fields are set before the supertype's. Both are in place before onFinishInflate
    // continues to ButterKnife.bind.
    object.presenter = presenter.get();
    object.membershipManager = membershipManager.get();
    supertype.injectMembers(object);
  }
}
