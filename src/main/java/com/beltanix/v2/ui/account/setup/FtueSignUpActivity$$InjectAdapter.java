/*
 * Dagger binding that builds FtueSignUpActivity instances and fills their injected fields. The
 * linker first calls attach, which resolves bindings for the ShowFtue-named preference, the
 * express notifier, the manager and BaseActivity's members. getDependencies then reports all four
 * for cycle checks, and injectMembers reads each of them, so attach must run before get or
 * injectMembers is used.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@link com.beltanix.v2.ui.account.setup.FtueSignUpActivity}.
 * Its {@linkplain #injectMembers(FtueSignUpActivity) members injector} injects the {@code @}{@link javax.inject.Inject}-annotated fields or methods
 * of {@link com.beltanix.v2.ui.account.setup.FtueSignUpActivity} and its supertypes.
 */
public final class FtueSignUpActivity$$InjectAdapter extends Binding<FtueSignUpActivity> implements Provider<FtueSignUpActivity>, MembersInjector<FtueSignUpActivity> {
  private Binding<BooleanPreference> showFtue;
  private Binding<ExpressNotifier> expressNotifier;
  private Binding<ThestralManager> thestralManager;
  private Binding<BaseActivity> supertype;

  public FtueSignUpActivity$$InjectAdapter() {
    // The plain key is used for get and the members/ key for injectMembers; false marks the
    // binding as not a singleton, so each get builds a new activity.
    super("com.beltanix.v2.ui.account.setup.FtueSignUpActivity", "members/com.beltanix.v2.ui.account.setup.FtueSignUpActivity", false, FtueSignUpActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", FtueSignUpActivity.class, getClass().getClassLoader());
    expressNotifier = (Binding<ExpressNotifier>) linker.requestBinding("com.beltanix.v2.express.ExpressNotifier", FtueSignUpActivity.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", FtueSignUpActivity.class, getClass().getClassLoader());
    // A members/ key asks only for BaseActivity's field injection, not for a way to construct it,
    // so the supertype's own injected fields are filled on the same object.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FtueSignUpActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set and none into the get set, because the
    // no-argument constructor in get takes no injected arguments.
    injectMembersBindings.add(showFtue);
    injectMembersBindings.add(expressNotifier);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FtueSignUpActivity get() {
    FtueSignUpActivity result = new FtueSignUpActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FtueSignUpActivity object) {
    // The fields are written directly, so they must stay non-private and in this package; the
    // superclass members are injected after the subclass fields.
    object.showFtue = showFtue.get();
    object.expressNotifier = expressNotifier.get();
    object.thestralManager = thestralManager.get();
    supertype.injectMembers(object);
  }

}
