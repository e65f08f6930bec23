/*
 * Adapter through which the Dagger 1 runtime reads InterstitialModule. getBindings registers three
 * bindings. Two preference bindings differ only in element type and qualifier key, and each needs
 * RxSharedPreferences and Gson. The logout hook binding needs InterstitialManager and is added to
 * a set rather than bound on its own. Every binding follows the same steps: attach resolves its
 * dependencies through the linker, getDependencies reports them for graph checks, and get calls
 * the matching module method with the resolved values.
 */
package com.beltanix.v2.interstitial;

import com.beltanix.model.interstitials.Interstitial;
import com.beltanix.model.interstitials.SeenInterstitial;
import com.beltanix.user.LogoutHook;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Registers InterstitialModule's provider methods with the injector; the logout hook is added to
 * the Set<LogoutHook> that other modules contribute to. Dagger 1 loads this class by name and has
 * no fallback without it.
 */
public final class InterstitialModule$$ModuleAdapter extends ModuleAdapter<InterstitialModule> {
  /**
   * The module injects nothing, takes no static injections and includes no other modules, so the
   * runtime registers only its own provider methods.
   */
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public InterstitialModule$$ModuleAdapter() {
    // overrides false, complete false, library true, as on the @Module.
    super(InterstitialModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public InterstitialModule newModule() {
    // Used when the runtime needs an instance it was not given, so InterstitialModule must keep a
    // no-argument constructor.
    return new InterstitialModule();
  }

  @Override
  public void getBindings(BindingsGroup map, InterstitialModule module) {
    // Consumers must request the @ForInterstitial qualifier together with the exact generic type,
    // or the lookup misses.
    map.contributeProvidesBinding("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.Interstitial>>", new ProvideInterstitialsProvidesAdapter(module));
    map.contributeProvidesBinding("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.SeenInterstitial>>", new ProvideSeenInterstitialsProvidesAdapter(module));
    // Filed under the Set<LogoutHook> key, so injecting that set yields this hook together with
    // every other contributed hook.
    SetBinding.add(map, "java.util.Set<com.beltanix.user.LogoutHook>", new ProvideClearInterstitialsLogoutHookProvidesAdapter(module));
  }

  public static final class ProvideInterstitialsProvidesAdapter extends ProvidesBinding<Preference<Set<Interstitial>>> implements Provider<Preference<Set<Interstitial>>> {
    private final InterstitialModule module;
    private Binding<RxSharedPreferences> prefs;
    private Binding<Gson> gson;

    public ProvideInterstitialsProvidesAdapter(InterstitialModule module) {
      // The arguments are the key, singleton = true to mirror @Singleton, then the module class
      // and method name used to describe the binding.
      super("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.Interstitial>>", true, "com.beltanix.v2.interstitial.InterstitialModule", "provideInterstitials");
      this.module = module;
      // Marks the binding as part of a library module, so the graph does not report it as unused.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Both dependencies are looked up here, at link time; get relies on this having happened
      // first.
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", InterstitialModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", InterstitialModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the linker can check the graph and find cycles before any value is built.
      getBindings.add(prefs);
      getBindings.add(gson);
    }

    @Override
    public Preference<Set<Interstitial>> get() {
      // Because the binding is a singleton, the runtime keeps the first Preference built here.
      return module.provideInterstitials(prefs.get(), gson.get());
    }
  }

  public static final class ProvideSeenInterstitialsProvidesAdapter extends ProvidesBinding<Preference<Set<SeenInterstitial>>> implements Provider<Preference<Set<SeenInterstitial>>> {
    private final InterstitialModule module;
    private Binding<RxSharedPreferences> prefs;
    private Binding<Gson> gson;

    public ProvideSeenInterstitialsProvidesAdapter(InterstitialModule module) {
      // Same steps as the list binding above; only the key, element type and module method differ.
      super("@com.beltanix.v2.interstitial.ForInterstitial()/com.f2prateek.rx.preferences.Preference<java.util.Set<com.beltanix.model.interstitials.SeenInterstitial>>", true, "com.beltanix.v2.interstitial.InterstitialModule", "provideSeenInterstitials");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", InterstitialModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", InterstitialModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
      getBindings.add(gson);
    }

    @Override
    public Preference<Set<SeenInterstitial>> get() {
      return module.provideSeenInterstitials(prefs.get(), gson.get());
    }
  }

  public static final class ProvideClearInterstitialsLogoutHookProvidesAdapter extends ProvidesBinding<LogoutHook> implements Provider<LogoutHook> {
    private final InterstitialModule module;
    private Binding<InterstitialManager> interstitialManager;

    public ProvideClearInterstitialsLogoutHookProvidesAdapter(InterstitialModule module) {
      // The own key is the element type LogoutHook; SetBinding.add places it under the set key.
      super("com.beltanix.user.LogoutHook", true, "com.beltanix.v2.interstitial.InterstitialModule", "provideClearInterstitialsLogoutHook");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The manager is resolved from elsewhere in the graph, because this module binds no
      // InterstitialManager.
      interstitialManager = (Binding<InterstitialManager>) linker.requestBinding("com.beltanix.v2.interstitial.InterstitialManager", InterstitialModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(interstitialManager);
    }

    @Override
    public LogoutHook get() {
      // A new ClearInterstitialsLogoutHook is built around the resolved manager; the runtime keeps
      // the first one because the binding is a singleton.
      return module.provideClearInterstitialsLogoutHook(interstitialManager.get());
    }
  }
}
