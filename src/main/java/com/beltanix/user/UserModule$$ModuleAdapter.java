/*
 * Registers UserModule with Dagger 1's object graph. The constructor declares UserManager as the
 * module's injectable entry point, and getBindings contributes the one binding, keyed by the named
 * user-storage type. That binding asks the linker for its RxSharedPreferences and Gson
 * dependencies in attach. get() then passes them to the module's provider method, so attach has to
 * run before getDependencies or get, which read the fields it sets.
 */
package com.beltanix.user;

import com.beltanix.data.storage.Storage;
import com.beltanix.model.user.BXUser;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger 1's code generator gives, because the build runs no
 * annotation processor and Dagger 1.2.5 loads module adapters by name only.
 * <p>
 * Entry point classes include: [com.beltanix.user.UserManager]
 */
public final class UserModule$$ModuleAdapter extends ModuleAdapter<UserModule> {
  /**
   * Members-injection keys use the "members/" prefix followed by the class name.
   */
  private static final String[] INJECTS = { "members/com.beltanix.user.UserManager", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UserModule$$ModuleAdapter() {
    // Because complete is false, bindings that other modules supply are accepted. Because library
    // is true, bindings nobody uses are not reported as errors.
    super(UserModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public UserModule newModule() {
    return new UserModule();
  }

  @Override public void getBindings(BindingsGroup map, UserModule module) {
    // This key string has to match the key Dagger builds for an @Named("user.local-storage")
    // Storage<BXUser> injection point, or that request finds no binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=user.local-storage)/com.beltanix.data.storage.Storage<com.beltanix.model.user.BXUser>", new ProvideLocalUserStorageProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Storage<BXUser>>} with a ProvidesMethod.
   */
  public static final class ProvideLocalUserStorageProvidesAdapter extends ProvidesBinding<Storage<BXUser>> implements Provider<Storage<BXUser>> {
    private final UserModule module;
    private Binding<RxSharedPreferences> preferences;
    private Binding<Gson> gson;

    public ProvideLocalUserStorageProvidesAdapter(UserModule module) {
      // The true flag marks the binding as a singleton, matching @Singleton. The module and method
      // names are used in Dagger's messages.
      super("@javax.inject.Named(value=user.local-storage)/com.beltanix.data.storage.Storage<com.beltanix.model.user.BXUser>", true, "com.beltanix.user.UserModule", "provideLocalUserStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      preferences = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", UserModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", UserModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
      getBindings.add(gson);
    }

    @Override public Storage<BXUser> get() {
      // Each call resolves both dependencies from their bindings and runs provideLocalUserStorage.
      return module.provideLocalUserStorage(preferences.get(), gson.get());
    }
  }
}
