/*
 * Makes the provider methods of DataModule available to a Dagger 1 object graph through fifteen
 * bindings, each found by a key string built from an optional qualifier and the full type name.
 * Dagger creates the module with newModule and collects the bindings with getBindings. It then
 * links them: attach looks up each dependency by key and getDependencies reports it to the graph.
 * When a value is requested, get resolves the dependencies and calls the matching module method;
 * the bindings form chains, so a Named preference pulls in RxSharedPreferences, which pulls in
 * SharedPreferences, which needs the Application bound by another module.
 */
package com.beltanix.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.prefs.LongPreference;
import com.beltanix.data.storage.Storage;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.membership.BXMembership;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * Registers DataModule's provider methods with the injector. Dagger 1 loads this class by name and
 * has no fallback without it. Each key must match the one the requesting adapters ask for.
 */
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  /**
   * Empty: this module names no classes as injection entry points, so the graph reaches these
   * bindings only through other modules.
   */
  private static final String[] INJECTS = {  };
  /**
   * No static fields are injected for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Includes no other module, so the Application binding that two adapters request must be
   * supplied elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = { };

  public DataModule$$ModuleAdapter() {
    // overrides false, complete false, library true, as on the @Module.
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Used when the graph is built without a DataModule instance; the module holds no per-instance
   * state, so a fresh one serves.
   */
  @Override
  public DataModule newModule() {
    return new DataModule();
  }

  /**
   * Contributes one binding per provider method, all sharing the given module instance, so each
   * get calls into the same object.
   */
  @Override
  public void getBindings(BindingsGroup map, DataModule module) {
    // A key is the qualifier's annotation text, a slash, then the fully qualified type; an
    // unqualified type like this one is just the bare name.
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.f2prateek.rx.preferences.RxSharedPreferences", new ProvideRxSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.sqlbrite.SqlBrite", new ProvideSqlBriteProvidesAdapter(module));
    // The ForCart prefix keeps this helper apart from any plain SQLiteOpenHelper binding; a
    // request without the qualifier does not match it.
    map.contributeProvidesBinding("@com.beltanix.cart.ForCart()/android.database.sqlite.SQLiteOpenHelper", new ProvideCartDatabaseHelperProvidesAdapter(module));
    // These three keys share the BooleanPreference type and differ only in the Named value, which
    // must equal the value at the injection site letter for letter.
    map.contributeProvidesBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", new ProvideShowFtueProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=IsFirstLaunch)/com.beltanix.data.prefs.BooleanPreference", new ProvideIsFirstLaunchProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=VideoAutoPlay)/com.beltanix.data.prefs.BooleanPreference", new ProvideVideoAutoPlayProvidesAdapter(module));
    // LastAgeGate and LastSSUOnLaunch likewise differ only in the Named value.
    map.contributeProvidesBinding("@javax.inject.Named(value=LastAgeGate)/com.beltanix.data.prefs.LongPreference", new ProvideLastAgeGateProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=LastSSUOnLaunch)/com.beltanix.data.prefs.LongPreference", new ProvideLastSSUOnLaunchProvidesAdapter(module));
    // Type arguments are part of the key in full, so Storage<BXMembership> and Storage<Warehouses>
    // on the next line are separate bindings.
    map.contributeProvidesBinding("@javax.inject.Named(value=Membership)/com.beltanix.data.storage.Storage<com.beltanix.model.membership.BXMembership>", new ProvideMembershipStorageProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=Warehouse)/com.beltanix.data.storage.Storage<com.beltanix.manager.Warehouses>", new ProvideWarehouseStorageProvidesAdapter(module));
    // Nested generics are spelled out too: a request for Storage<List<BXBoxedPassTier>> must
    // produce exactly this string.
    map.contributeProvidesBinding("@javax.inject.Named(value=BoxedPassTiers)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassTier>>", new ProvideBoxedPassTiersStorageProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=BoxedPassBonuses)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassBonus>>", new ProvideBoxedPassBonusesStorageProvidesAdapter(module));
    // This storage is bound with no qualifier, so it is injected as a plain Storage<BXCartShared>;
    // adding Named at the injection site would miss it.
    map.contributeProvidesBinding("com.beltanix.data.storage.Storage<com.beltanix.model.cartshared.BXCartShared>", new ProvideCartSharedStorageProvidesAdapter(module));
  }

  /**
   * Serves SharedPreferences, the root of the preference chain; its only dependency is the
   * Application.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final DataModule module;
    /**
     * Null until attach runs; get dereferences it, so the graph must be linked before any value is
     * requested.
     */
    private Binding<Application> app;

    public ProvideSharedPreferencesProvidesAdapter(DataModule module) {
      // Arguments: the key, true for singleton as the method's @Singleton asks, and the module
      // class and method names that identify the binding in messages.
      super("android.content.SharedPreferences", true, "com.beltanix.data.DataModule", "provideSharedPreferences");
      this.module = module;
      // Marks the binding as library, as library = true on the module does, so a binding nothing
      // injects is not treated as an error.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Looks the Application up by key; DataModule.class names the requester if linking fails,
      // and the class loader is the one that loaded this adapter.
      app = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets graph validation follow the edge to Application; there is no
      // members-injection dependency, so that set is left alone.
      getBindings.add(app);
    }

    @Override
    public SharedPreferences get() {
      // The Application is fetched at call time; because the binding is singleton, the module
      // method, and with it the preference file merge, runs once per graph.
      return module.provideSharedPreferences(app.get());
    }
  }

  /**
   * Wraps the SharedPreferences binding; every preference binding below depends on this one rather
   * than on SharedPreferences directly.
   */
  public static final class ProvideRxSharedPreferencesProvidesAdapter extends ProvidesBinding<RxSharedPreferences> implements Provider<RxSharedPreferences> {
    private final DataModule module;
    private Binding<SharedPreferences> prefs;

    public ProvideRxSharedPreferencesProvidesAdapter(DataModule module) {
      super("com.f2prateek.rx.preferences.RxSharedPreferences", true, "com.beltanix.data.DataModule", "provideRxSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // This key must match the one contributed for SharedPreferences exactly, or linking finds no
      // binding.
      prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public RxSharedPreferences get() {
      // Singleton, so all preference bindings share one RxSharedPreferences over the same
      // preferences.
      return module.provideRxSharedPreferences(prefs.get());
    }
  }

  /**
   * Has no dependencies, so attach and getDependencies keep the base class behaviour and get calls
   * the module directly.
   */
  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson> implements Provider<Gson> {
    private final DataModule module;

    public ProvideGsonProvidesAdapter(DataModule module) {
      super("com.google.gson.Gson", true, "com.beltanix.data.DataModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Gson get() {
      // The module returns createGson, so this singleton uses the same settings as any other
      // caller of that method.
      return module.provideGson();
    }
  }

  /**
   * Also dependency-free; one SqlBrite instance is shared across the graph.
   */
  public static final class ProvideSqlBriteProvidesAdapter extends ProvidesBinding<SqlBrite> implements Provider<SqlBrite> {
    private final DataModule module;

    public ProvideSqlBriteProvidesAdapter(DataModule module) {
      super("com.squareup.sqlbrite.SqlBrite", true, "com.beltanix.data.DataModule", "provideSqlBrite");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SqlBrite get() {
      return module.provideSqlBrite();
    }
  }

  /**
   * Needs only the Application, requested under the same key as the SharedPreferences adapter
   * uses.
   */
  public static final class ProvideCartDatabaseHelperProvidesAdapter extends ProvidesBinding<SQLiteOpenHelper> implements Provider<SQLiteOpenHelper> {
    private final DataModule module;
    private Binding<Application> app;

    public ProvideCartDatabaseHelperProvidesAdapter(DataModule module) {
      super("@com.beltanix.cart.ForCart()/android.database.sqlite.SQLiteOpenHelper", true, "com.beltanix.data.DataModule", "provideCartDatabaseHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      app = (Binding<Application>) linker.requestBinding("android.app.Application", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
    }

    @Override
    public SQLiteOpenHelper get() {
      // Singleton under the ForCart key, so every holder of the qualified helper shares one
      // database helper.
      return module.provideCartDatabaseHelper(app.get());
    }
  }

  /**
   * Each Named preference adapter follows this shape: it depends on RxSharedPreferences and hands
   * it to the module method, which picks the stored key and its default.
   */
  public static final class ProvideShowFtueProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideShowFtueProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", true, "com.beltanix.data.DataModule", "provideShowFtue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requesting RxSharedPreferences links, in turn, SharedPreferences and the Application, so
      // all three must resolve for this binding.
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public BooleanPreference get() {
      // Trace: the first request resolves the chain once and builds a BooleanPreference defaulting
      // to true, and later requests get that same object.
      return module.provideShowFtue(prefs.get());
    }
  }

  /**
   * Same shape as ShowFtue with its own Named key; the module's default for a missing value is
   * also true.
   */
  public static final class ProvideIsFirstLaunchProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideIsFirstLaunchProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=IsFirstLaunch)/com.beltanix.data.prefs.BooleanPreference", true, "com.beltanix.data.DataModule", "provideIsFirstLaunch");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public BooleanPreference get() {
      return module.provideIsFirstLaunch(prefs.get());
    }
  }

  /**
   * Same shape; the module's default here is false.
   */
  public static final class ProvideVideoAutoPlayProvidesAdapter extends ProvidesBinding<BooleanPreference> implements Provider<BooleanPreference> {
    private final DataModule module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideVideoAutoPlayProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=VideoAutoPlay)/com.beltanix.data.prefs.BooleanPreference", true, "com.beltanix.data.DataModule", "provideVideoAutoPlay");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public BooleanPreference get() {
      return module.provideVideoAutoPlay(prefs.get());
    }
  }

  /**
   * A LongPreference rather than a boolean; a missing value reads as 0 per the module.
   */
  public static final class ProvideLastAgeGateProvidesAdapter extends ProvidesBinding<LongPreference> implements Provider<LongPreference> {
    private final DataModule module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideLastAgeGateProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=LastAgeGate)/com.beltanix.data.prefs.LongPreference", true, "com.beltanix.data.DataModule", "provideLastAgeGate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public LongPreference get() {
      return module.provideLastAgeGate(prefs.get());
    }
  }

  /**
   * Same shape as LastAgeGate, also defaulting to 0.
   */
  public static final class ProvideLastSSUOnLaunchProvidesAdapter extends ProvidesBinding<LongPreference> implements Provider<LongPreference> {
    private final DataModule module;
    private Binding<RxSharedPreferences> prefs;

    public ProvideLastSSUOnLaunchProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=LastSSUOnLaunch)/com.beltanix.data.prefs.LongPreference", true, "com.beltanix.data.DataModule", "provideLastSSUOnLaunch");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
    }

    @Override
    public LongPreference get() {
      return module.provideLastSSUOnLaunch(prefs.get());
    }
  }

  /**
   * Storage bindings take no dependencies: each module method builds an in-memory store, and the
   * singleton flag keeps one per graph, so all holders see the same cached value.
   */
  public static final class ProvideMembershipStorageProvidesAdapter extends ProvidesBinding<Storage<BXMembership>> implements Provider<Storage<BXMembership>> {
    private final DataModule module;

    public ProvideMembershipStorageProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=Membership)/com.beltanix.data.storage.Storage<com.beltanix.model.membership.BXMembership>", true, "com.beltanix.data.DataModule", "provideMembershipStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Storage<BXMembership> get() {
      return module.provideMembershipStorage();
    }
  }

  /**
   * Same pattern for the Named Warehouse store.
   */
  public static final class ProvideWarehouseStorageProvidesAdapter extends ProvidesBinding<Storage<Warehouses>> implements Provider<Storage<Warehouses>> {
    private final DataModule module;

    public ProvideWarehouseStorageProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=Warehouse)/com.beltanix.data.storage.Storage<com.beltanix.manager.Warehouses>", true, "com.beltanix.data.DataModule", "provideWarehouseStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Storage<Warehouses> get() {
      return module.provideWarehouseStorage();
    }
  }

  /**
   * The stored value is a whole list of tiers, and the generic key carries List as well.
   */
  public static final class ProvideBoxedPassTiersStorageProvidesAdapter extends ProvidesBinding<Storage<List<BXBoxedPassTier>>> implements Provider<Storage<List<BXBoxedPassTier>>> {
    private final DataModule module;

    public ProvideBoxedPassTiersStorageProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=BoxedPassTiers)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassTier>>", true, "com.beltanix.data.DataModule", "provideBoxedPassTiersStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Storage<List<BXBoxedPassTier>> get() {
      return module.provideBoxedPassTiersStorage();
    }
  }

  /**
   * Same pattern for the list of bonuses.
   */
  public static final class ProvideBoxedPassBonusesStorageProvidesAdapter extends ProvidesBinding<Storage<List<BXBoxedPassBonus>>> implements Provider<Storage<List<BXBoxedPassBonus>>> {
    private final DataModule module;

    public ProvideBoxedPassBonusesStorageProvidesAdapter(DataModule module) {
      super("@javax.inject.Named(value=BoxedPassBonuses)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassBonus>>", true, "com.beltanix.data.DataModule", "provideBoxedPassBonusesStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Storage<List<BXBoxedPassBonus>> get() {
      return module.provideBoxedPassBonusesStorage();
    }
  }

  /**
   * Same pattern, but registered without a qualifier, as its key shows.
   */
  public static final class ProvideCartSharedStorageProvidesAdapter extends ProvidesBinding<Storage<BXCartShared>> implements Provider<Storage<BXCartShared>> {
    private final DataModule module;

    public ProvideCartSharedStorageProvidesAdapter(DataModule module) {
      super("com.beltanix.data.storage.Storage<com.beltanix.model.cartshared.BXCartShared>", true, "com.beltanix.data.DataModule", "provideCartSharedStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Storage<BXCartShared> get() {
      // Called once per graph thanks to the singleton flag; later requests receive the store built
      // here.
      return module.provideCartSharedStorage();
    }
  }
}
