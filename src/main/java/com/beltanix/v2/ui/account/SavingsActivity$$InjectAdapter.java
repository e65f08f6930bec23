package com.beltanix.v2.ui.account;

import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SavingsActivity>} implementation which satisfies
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
public final class SavingsActivity$$InjectAdapter extends Binding<SavingsActivity>
    implements Provider<SavingsActivity>, MembersInjector<SavingsActivity> {
  private Binding<UserManager> userManager;
  private Binding<BaseActivity> supertype;

  public SavingsActivity$$InjectAdapter() {
    super("com.beltanix.v2.ui.account.SavingsActivity", "members/com.beltanix.v2.ui.account.SavingsActivity", false,
        SavingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", SavingsActivity.class,
        getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", SavingsActivity.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SavingsActivity get() {
    SavingsActivity result = new SavingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SavingsActivity object) {
    object.userManager = userManager.get();
    supertype.injectMembers(object);
  }
}
