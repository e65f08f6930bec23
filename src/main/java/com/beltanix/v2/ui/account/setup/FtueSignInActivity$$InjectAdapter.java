/*
 * Lets a Dagger 1 object graph build and fill a FtueSignInActivity. attach resolves three bindings
 * by string key through the Linker, and getDependencies reports all three as members-injection
 * dependencies. injectMembers copies the ShowFtue preference and the ExpressNotifier into the
 * activity's fields, then hands the object to the BaseActivity members binding. get creates a new
 * activity with the no-arg constructor and runs the same injection, so attach must run before
 * either.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FtueSignInActivity$$InjectAdapter extends Binding<FtueSignInActivity> implements Provider<FtueSignInActivity>, MembersInjector<FtueSignInActivity> {
  private Binding<BooleanPreference> showFtue;
  private Binding<ExpressNotifier> expressNotifier;
  private Binding<BaseActivity> supertype;

  public FtueSignInActivity$$InjectAdapter() {
    // The first key is used to provide new instances and the second, with the members/ prefix, to
    // inject fields into an existing one; NOT_SINGLETON means each get call builds a fresh
    // activity.
    super("com.beltanix.v2.ui.account.setup.FtueSignInActivity", "members/com.beltanix.v2.ui.account.setup.FtueSignInActivity", NOT_SINGLETON, FtueSignInActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", FtueSignInActivity.class, getClass().getClassLoader());
    expressNotifier = (Binding<ExpressNotifier>) linker.requestBinding("com.beltanix.v2.express.ExpressNotifier", FtueSignInActivity.class, getClass().getClassLoader());
    // The supertype is requested under a members/ key, so it fills BaseActivity's fields on an
    // object that already exists rather than creating one.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FtueSignInActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(showFtue);
    injectMembersBindings.add(expressNotifier);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FtueSignInActivity get() {
    FtueSignInActivity result = new FtueSignInActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FtueSignInActivity object) {
    object.showFtue = showFtue.get();
    object.expressNotifier = expressNotifier.get();
    // The subclass fields are set first, and then BaseActivity's fields are set through the
    // supertype binding.
    supertype.injectMembers(object);
  }

}
