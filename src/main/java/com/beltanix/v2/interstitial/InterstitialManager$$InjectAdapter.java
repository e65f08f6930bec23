/*
 * Lets Dagger's object graph build InterstitialManager. attach looks up a binding for each of the
 * seven constructor parameters by key. getDependencies reports those bindings so the linker can
 * resolve them. get then pulls a value from each binding and calls the constructor. attach must
 * run before get, because the binding fields stay null until then.
 */
package com.beltanix.v2.interstitial;

import com.beltanix.ApplicationState;
import com.beltanix.model.interstitials.Interstitial;
import com.beltanix.model.interstitials.SeenInterstitial;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.f2prateek.rx.preferences.Preference;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InterstitialManager>} that resolves the constructor dependencies of
 * {@link InterstitialManager} and creates new instances from them.
 */
public final class InterstitialManager$$InjectAdapter extends Binding<InterstitialManager> implements Provider<InterstitialManager> {
  private Binding<android.app.Application> app;
  private Binding<BoxedService> service;
  private Binding<EventBus> bus;
  private Binding<UserManager> userManager;
  private Binding<Preference<Set<Interstitial>>> interstitialPrefs;
  private Binding<Preference<Set<SeenInterstitial>>> seenInterstitialPrefs;
  private Binding<ApplicationState> state;

  public InterstitialManager$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, true to mark the binding as a
    // singleton, and the class that requires the dependencies.
    super("com.beltanix.v2.interstitial.InterstitialManager", "members/com.beltanix.v2.interstitial.InterstitialManager", true, InterstitialManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name. InterstitialManager is passed as the requester so
    // that linking errors name it, and this class's loader is used to find adapters.
    app = (Binding<android.app.Application>) linker.requestBinding("android.app.Application", InterstitialManager.class, getClass().getClassLoader());
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", InterstitialManager.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", InterstitialManager.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", InterstitialManager.class, getClass().getClassLoader());
    // Both preference keys start with the @ForInterstitial qualifier, so only a binding provided
    // under that qualifier satisfies them, not an unqualified Preference of the same type.
    interstitialPrefs = (Binding<Preference<Set<Interstitial>>>) linker.requestBinding("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.Interstitial>>", InterstitialManager.class, getClass().getClassLoader());
    seenInterstitialPrefs = (Binding<Preference<Set<SeenInterstitial>>>) linker.requestBinding("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.SeenInterstitial>>", InterstitialManager.class, getClass().getClassLoader());
    state = (Binding<ApplicationState>) linker.requestBinding("com.beltanix.ApplicationState", InterstitialManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because InterstitialManager takes its dependencies through the
    // constructor and has no injected fields.
    getBindings.add(app);
    getBindings.add(service);
    getBindings.add(bus);
    getBindings.add(userManager);
    getBindings.add(interstitialPrefs);
    getBindings.add(seenInterstitialPrefs);
    getBindings.add(state);
  }

  @Override
  public InterstitialManager get() {
    // The argument order must match the constructor's parameter order. This method builds a new
    // instance on every call and caches nothing itself.
    return new InterstitialManager(app.get(), service.get(), bus.get(), userManager.get(), interstitialPrefs.get(), seenInterstitialPrefs.get(), state.get());
  }

}
