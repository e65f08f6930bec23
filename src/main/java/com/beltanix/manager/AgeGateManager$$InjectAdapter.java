/*
 * Supplies AgeGateManager to the Dagger object graph by field injection: attach looks up the
 * LastAgeGate preference binding, get creates the manager with its no-argument constructor and
 * then fills its field through injectMembers, and the flag passed to the superclass marks the
 * binding as a singleton.
 */
package com.beltanix.manager;

import com.beltanix.data.prefs.LongPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AgeGateManager}
 *
 */
public final class AgeGateManager$$InjectAdapter extends Binding<AgeGateManager>
    implements Provider<AgeGateManager>, MembersInjector<AgeGateManager> {

  private Binding<LongPreference> lastAgeGate;

  public AgeGateManager$$InjectAdapter() {
    super(
        "com.beltanix.manager.AgeGateManager",
        "members/com.beltanix.manager.AgeGateManager",
        true, // singleton
        AgeGateManager.class);
  }

  @Override
  public void attach(Linker linker) {
    lastAgeGate =
        (Binding<LongPreference>)linker.requestBinding(
            "@javax.inject.Named(value=LastAgeGate)/com.beltanix.data.prefs.LongPreference",
            AgeGateManager.class,
            getClass().getClassLoader());
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Reported as a members-injection dependency because the preference is set on a field, not
    // passed to the constructor.
    injectMembersBindings.add(lastAgeGate);
  }

  @Override
  public AgeGateManager get() {
    final AgeGateManager bindings = new AgeGateManager();
    injectMembers(bindings);
    return bindings;
  }

  @Override
  public void injectMembers(AgeGateManager object) {
    object.lastAgeGate = lastAgeGate.get();
  }
}
