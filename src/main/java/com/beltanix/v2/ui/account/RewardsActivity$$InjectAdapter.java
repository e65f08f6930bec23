package com.beltanix.v2.ui.account;

import com.beltanix.v2.account.RewardsPresenter;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<RewardsActivity>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injects the annotated fields.
 * <li>Notifies the base class binding.
 * </ul>
 * <p>
 * Note that this implementation does not support recursion. If a field's
 * type, either directly or indirectly, injects that field's declaring
 * class an error will be raised.
 *
 * @generated
 */
public final class RewardsActivity$$InjectAdapter extends Binding<RewardsActivity>
    implements Provider<RewardsActivity>, MembersInjector<RewardsActivity> {
  private Binding<RewardsPresenter> presenter;
  private Binding<BaseActivity> supertype;

  public RewardsActivity$$InjectAdapter() {
    super("com.beltanix.v2.ui.account.RewardsActivity", "members/com.beltanix.v2.ui.account.RewardsActivity", false,
        RewardsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<RewardsPresenter>) linker.requestBinding(
        "com.beltanix.v2.account.RewardsPresenter", RewardsActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", RewardsActivity.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RewardsActivity get() {
    RewardsActivity result = new RewardsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RewardsActivity object) {
    object.presenter = presenter.get();
    supertype.injectMembers(object);
  }
}
