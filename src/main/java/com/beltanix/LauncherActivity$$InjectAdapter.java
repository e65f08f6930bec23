/*
 * Supplies LauncherActivity's @Inject fields from the object graph at run time. attach must run
 * first: it looks up one binding per field by string key, plus BaseActivity's members binding.
 * getDependencies reports them all as members-injection dependencies. injectMembers copies each
 * binding's value into the matching field, then passes the object to the BaseActivity binding.
 */
package com.beltanix;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.manager.ThestralManager;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link LauncherActivity} members.
 */
public final class LauncherActivity$$InjectAdapter extends Binding<LauncherActivity> implements Provider<LauncherActivity>, MembersInjector<LauncherActivity> {
  private Binding<BooleanPreference> mShowFtue;
  private Binding<BooleanPreference> mIsFirstLaunch;
  private Binding<ClientConfigProvider> mConfigProvider;
  private Binding<BoxedService> mBoxedService;
  private Binding<UserManager> userManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<InterstitialManager> interstitialManager;
  private Binding<EventBus> bus;
  /**
   * BaseActivity's members binding, used to fill the fields declared on the superclass.
   */
  private Binding<BaseActivity> supertype;

  public LauncherActivity$$InjectAdapter() {
    // Registers the provision key and the members key for LauncherActivity; false marks the
    // binding as not a singleton, so get builds a new instance on each call.
    super("com.beltanix.LauncherActivity", "members/com.beltanix.LauncherActivity", false, LauncherActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Qualified keys take the form @qualifier(value)/type; unqualified ones are the bare class
    // name.
    mShowFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", LauncherActivity.class, getClass().getClassLoader());
    mIsFirstLaunch = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=IsFirstLaunch)/com.beltanix.data.prefs.BooleanPreference", LauncherActivity.class, getClass().getClassLoader());
    mConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", LauncherActivity.class, getClass().getClassLoader());
    mBoxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", LauncherActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", LauncherActivity.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", LauncherActivity.class, getClass().getClassLoader());
    interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", LauncherActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", LauncherActivity.class, getClass().getClassLoader());
    // Requested by its members/ key, since only BaseActivity's fields are injected, not a provided
    // BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", LauncherActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // activity is built with its no-argument constructor and only its fields are injected.
    injectMembersBindings.add(mShowFtue);
    injectMembersBindings.add(mIsFirstLaunch);
    injectMembersBindings.add(mConfigProvider);
    injectMembersBindings.add(mBoxedService);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(interstitialManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LauncherActivity get() {
    // Returns a fresh activity with all fields already filled.
    LauncherActivity result = new LauncherActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LauncherActivity object) {
    // Each field reads from the binding that attach resolved, so calling this before attach would
    // find null bindings.
    object.mShowFtue = mShowFtue.get();
    object.mIsFirstLaunch = mIsFirstLaunch.get();
    object.mConfigProvider = mConfigProvider.get();
    object.mBoxedService = mBoxedService.get();
    object.userManager = userManager.get();
    object.thestralManager = thestralManager.get();
    object.interstitialManager = interstitialManager.get();
    object.bus = bus.get();
    // Superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
