package com.beltanix.v2.ui.membership;

import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from an {@link javax.inject.Inject @Inject} constructor or member.
 *
 * Injected types include:
 * <ul>
 *     <li>Classes with {@link javax.inject.Inject @Inject} constructors
 *     <li>Application classes with {@link javax.inject.Inject @Inject} members
 *     <li>Activity classes with {@link javax.inject.Inject @Inject} members
 * </ul>
 *
 * No hosting graph is necessary unless the type is an application or activity class.
 * This type is instantiable if it has an accessible no-arguments constructor.
 *
 * This class is instantiated by Dagger and should not be referenced by user code.
 *
 * @see javax.inject.Inject
 */
public final class MembershipAccountActivity$$InjectAdapter extends Binding<MembershipAccountActivity>
    implements Provider<MembershipAccountActivity>, MembersInjector<MembershipAccountActivity> {
  /**
   * Both bindings stay null until attach runs.
   */
  private Binding<CategoryManager> categoryManager;
  private Binding<BaseActivity> supertype;

  public MembershipAccountActivity$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix; false
    // means not a singleton.
    super("com.beltanix.v2.ui.membership.MembershipAccountActivity", "members/com.beltanix.v2.ui.membership.MembershipAccountActivity", false, MembershipAccountActivity.class);
  }

  @Override public void attach(Linker linker) {
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", MembershipAccountActivity.class, getClass().getClassLoader());
    // BaseActivity need not have injections, and as a library binding it is not reported if
    // unused.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", MembershipAccountActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(supertype);
  }

  @Override public MembershipAccountActivity get() {
    MembershipAccountActivity result = new MembershipAccountActivity();
    // A directly constructed instance receives the same members as injectMembers gives an existing
    // activity.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MembershipAccountActivity object) {
    // Own field first, then the members BaseActivity declares.
    object.categoryManager = categoryManager.get();
    supertype.injectMembers(object);
  }
}
