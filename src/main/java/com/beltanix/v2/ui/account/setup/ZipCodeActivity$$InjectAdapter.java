package com.beltanix.v2.ui.account.setup;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ZipCodeActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * 
 * <ul>
 * <li>Implementing Provider<ZipCodeActivity> so that Dagger can provide
 * instances on-demand, and
 * <li>Delegating injectMembers(ZipCodeActivity) invocations on instances of
 * ZipCodeActivity to the field and method injections defined by the
 * class and its superclasses.
 * </ul>
 *
 * @see Provider
 */
public final class ZipCodeActivity$$InjectAdapter extends Binding<ZipCodeActivity> implements Provider<ZipCodeActivity>, MembersInjector<ZipCodeActivity> {
  /**
   * Resolved in attach; read in injectMembers.
   */
  private Binding<BooleanPreference> showFtue;
  private Binding<DeliveryOptions> deliveryOptions;
  private Binding<BaseActivity> supertype;

  public ZipCodeActivity$$InjectAdapter() {
    // The provide key, then the members key. false marks the binding as not a singleton.
    super("com.beltanix.v2.ui.account.setup.ZipCodeActivity", "members/com.beltanix.v2.ui.account.setup.ZipCodeActivity", false, ZipCodeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key carries the Named qualifier and must match the ShowFtue provider's key exactly, or
    // linking fails.
    showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", ZipCodeActivity.class, getClass().getClassLoader());
    deliveryOptions = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", ZipCodeActivity.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false, so it links even if BaseActivity declares no
    // injected members.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", ZipCodeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies; construction needs none.
    injectMembersBindings.add(showFtue);
    injectMembersBindings.add(deliveryOptions);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ZipCodeActivity get() {
    // Uses the no-argument constructor, then fills fields the same way injectMembers does.
    ZipCodeActivity result = new ZipCodeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ZipCodeActivity object) {
    // Both fields are set before the superclass members.
    object.showFtue = showFtue.get();
    object.deliveryOptions = deliveryOptions.get();
    supertype.injectMembers(object);
  }

}
