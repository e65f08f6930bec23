/*
 * Registers every checkout provider with the object graph so each checkout type can be built when
 * requested. The adapter describes the module (its injectable keys, included modules and library
 * and incomplete flags), creates the module instance, and adds one binding per provider method to
 * the BindingsGroup. Each nested binding has the same life cycle: attach resolves its dependency
 * keys through the Linker, getDependencies reports them so the graph can be checked, and get calls
 * the matching CheckoutModule method with the dependencies' current values. attach must run before
 * get, because the dependency fields stay null until then.
 */
package com.beltanix.v2.checkout;

import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.express.ExpressOptionsModule;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingModule;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class CheckoutModule$$ModuleAdapter extends ModuleAdapter<CheckoutModule> {
  /**
   * Keys that may be injected through this module. Entries prefixed "members/" are
   * members-injection keys, where fields of an existing object are filled in. The other entries
   * are provision keys, where the graph constructs or provides the object. SmartCart and
   * CheckoutMembership have bindings below but are not listed here.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.checkout.CheckoutInfo", "members/com.beltanix.v2.checkout.CheckoutManager", "com.beltanix.v2.checkout.DeliveryOptions", "com.beltanix.v2.checkout.ZipCode", "com.beltanix.v2.checkout.ZipCodeUpdater", "com.beltanix.v2.checkout.BillingOptions", "com.beltanix.v2.checkout.ShippingOptions", "com.beltanix.v2.checkout.RewardPoints", "com.beltanix.v2.checkout.PromoCodes", "com.beltanix.v2.checkout.ComponentsRegistry", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Modules pulled into the graph together with this one whenever this module is installed.
   */
  private static final Class<?>[] INCLUDES = { ThirdPartyBillingModule.class, ExpressOptionsModule.class, };

  public CheckoutModule$$ModuleAdapter() {
    // The positional flags match the @Module attributes. overrides is false, complete is false,
    // and library is true. With complete false, keys requested here but not provided here, such as
    // UserManager or EventBus, are expected to be bound by another module.
    super(CheckoutModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public CheckoutModule newModule() {
    // Hands the graph the module instance that every binding below receives and calls into.
    return new CheckoutModule();
  }

  @Override
  public void getBindings(BindingsGroup map, CheckoutModule module) {
    map.contributeProvidesBinding("com.beltanix.v2.checkout.DeliveryOptions", new ProvideDeliveryOptionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.BillingOptions", new ProvideBillingOptionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.ZipCodeUpdater", new ProvideZipCodeUpdaterProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.ZipCode", new ProvideZipCodeProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.ShippingOptions", new ProvideShippingOptionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.RewardPoints", new ProvideRewardPointsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.PromoCodes", new ProvidePromoCodesProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.SmartCart", new ProvideSmartCartProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.CheckoutMembership", new ProvideCheckoutMembershipProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.ComponentsRegistry", new ProvideComponentsRegistryProvidesAdapter(module));
    // Adds this hook to a multibound Set instead of binding the key directly, so the injected
    // Set<LogoutHook> holds this hook alongside any others contributed under the same key.
    SetBinding.add(map, "java.util.Set<com.beltanix.user.LogoutHook>", new ProvideResetCheckoutLogoutHookProvidesAdapter(module));
  }

  /**
   * Builds DeliveryOptions from CheckoutInfo. Every provides-adapter below follows this same
   * attach, getDependencies and get pattern.
   */
  public static final class ProvideDeliveryOptionsProvidesAdapter extends ProvidesBinding<DeliveryOptions>
      implements Provider<DeliveryOptions> {
    private final CheckoutModule module;
    /**
     * Stays null until attach runs. After that it points at the binding for CheckoutInfo.
     */
    private Binding<CheckoutInfo> checkoutInfo;

    public ProvideDeliveryOptionsProvidesAdapter(CheckoutModule module) {
      // The arguments are the provided key, true to make the binding a singleton (matching
      // @Singleton on provideDeliveryOptions), and the module class and method name that identify
      // the provider.
      super("com.beltanix.v2.checkout.DeliveryOptions", true, "com.beltanix.v2.checkout.CheckoutModule", "provideDeliveryOptions");
      this.module = module;
      // Marks the binding as coming from a library module, so it is not reported as unused when
      // nothing in the graph requests it.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // requestBinding is keyed by a string and returns an untyped binding, so this cast is
      // unchecked. A key that does not match CheckoutInfo's binding would only fail at link time
      // or run time. CheckoutModule.class is passed as the requester.
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only getBindings is filled, because the dependency is passed into the provider method
      // rather than injected into fields.
      getBindings.add(checkoutInfo);
    }

    @Override
    public DeliveryOptions get() {
      // Calls the module on every get. Reuse of a single instance comes from the singleton flag
      // passed to super, not from this method.
      return module.provideDeliveryOptions(checkoutInfo.get());
    }
  }

  public static final class ProvideBillingOptionsProvidesAdapter extends ProvidesBinding<BillingOptions>
      implements Provider<BillingOptions> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> checkoutInfo;

    public ProvideBillingOptionsProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.BillingOptions", true, "com.beltanix.v2.checkout.CheckoutModule", "provideBillingOptions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(checkoutInfo);
    }

    @Override
    public BillingOptions get() {
      return module.provideBillingOptions(checkoutInfo.get());
    }
  }

  /**
   * Builds ZipCodeUpdater from the preferences store and the event bus. The ZipCode binding below
   * also depends on this binding.
   */
  public static final class ProvideZipCodeUpdaterProvidesAdapter extends ProvidesBinding<ZipCodeUpdater>
      implements Provider<ZipCodeUpdater> {
    private final CheckoutModule module;
    private Binding<RxSharedPreferences> prefs;
    private Binding<EventBus> bus;

    public ProvideZipCodeUpdaterProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.ZipCodeUpdater", true, "com.beltanix.v2.checkout.CheckoutModule", "provideZipCodeUpdater");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      prefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", CheckoutModule.class, getClass().getClassLoader());
      // Both dependencies are requested from other modules, because this module does not provide
      // RxSharedPreferences or EventBus.
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
      getBindings.add(bus);
    }

    @Override
    public ZipCodeUpdater get() {
      return module.provideZipCodeUpdater(prefs.get(), bus.get());
    }
  }

  /**
   * Satisfies the ZipCode key by resolving the ZipCodeUpdater binding. With both marked singleton,
   * ZipCode and ZipCodeUpdater end up as the same object.
   */
  public static final class ProvideZipCodeProvidesAdapter extends ProvidesBinding<ZipCode>
      implements Provider<ZipCode> {
    private final CheckoutModule module;
    /**
     * Despite its name, this field holds the ZipCodeUpdater binding, not a ZipCode binding.
     */
    private Binding<ZipCodeUpdater> zipCode;

    public ProvideZipCodeProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.ZipCode", true, "com.beltanix.v2.checkout.CheckoutModule", "provideZipCode");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      zipCode = (Binding<ZipCodeUpdater>) linker.requestBinding("com.beltanix.v2.checkout.ZipCodeUpdater", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(zipCode);
    }

    @Override
    public ZipCode get() {
      return module.provideZipCode(zipCode.get());
    }
  }

  /**
   * Builds ShippingOptions from CheckoutInfo.
   */
  public static final class ProvideShippingOptionsProvidesAdapter extends ProvidesBinding<ShippingOptions>
      implements Provider<ShippingOptions> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> checkoutInfo;

    public ProvideShippingOptionsProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.ShippingOptions", true, "com.beltanix.v2.checkout.CheckoutModule", "provideShippingOptions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(checkoutInfo);
    }

    @Override
    public ShippingOptions get() {
      return module.provideShippingOptions(checkoutInfo.get());
    }
  }

  /**
   * Builds RewardPoints from CheckoutInfo and UserManager. Both keys must be linked before get is
   * called.
   */
  public static final class ProvideRewardPointsProvidesAdapter extends ProvidesBinding<RewardPoints>
      implements Provider<RewardPoints> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> info;
    private Binding<UserManager> user;

    public ProvideRewardPointsProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.RewardPoints", true, "com.beltanix.v2.checkout.CheckoutModule", "provideRewardPoints");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      info = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
      user = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(info);
      getBindings.add(user);
    }

    @Override
    public RewardPoints get() {
      return module.provideRewardPoints(info.get(), user.get());
    }
  }

  /**
   * Resolves both CheckoutInfo and UserManager because the provider method declares both
   * parameters. Both are reported as dependencies, so UserManager must be bound somewhere for the
   * graph to link.
   */
  public static final class ProvidePromoCodesProvidesAdapter extends ProvidesBinding<PromoCodes>
      implements Provider<PromoCodes> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> info;
    private Binding<UserManager> user;

    public ProvidePromoCodesProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.PromoCodes", true, "com.beltanix.v2.checkout.CheckoutModule", "providePromoCodes");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      info = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
      user = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(info);
      getBindings.add(user);
    }

    @Override
    public PromoCodes get() {
      return module.providePromoCodes(info.get(), user.get());
    }
  }

  /**
   * Builds SmartCart. It requests the same two dependencies as PromoCodes for the same reason.
   */
  public static final class ProvideSmartCartProvidesAdapter extends ProvidesBinding<SmartCart>
      implements Provider<SmartCart> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> info;
    private Binding<UserManager> user;

    public ProvideSmartCartProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.SmartCart", true, "com.beltanix.v2.checkout.CheckoutModule", "provideSmartCart");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      info = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
      user = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(info);
      getBindings.add(user);
    }

    @Override
    public SmartCart get() {
      return module.provideSmartCart(info.get(), user.get());
    }
  }

  /**
   * Builds CheckoutMembership from CheckoutInfo alone.
   */
  public static final class ProvideCheckoutMembershipProvidesAdapter extends ProvidesBinding<CheckoutMembership>
      implements Provider<CheckoutMembership> {
    private final CheckoutModule module;
    private Binding<CheckoutInfo> info;

    public ProvideCheckoutMembershipProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.CheckoutMembership", true, "com.beltanix.v2.checkout.CheckoutModule", "provideCheckoutMembership");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      info = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(info);
    }

    @Override
    public CheckoutMembership get() {
      return module.provideCheckoutMembership(info.get());
    }
  }

  /**
   * Supplies the checkout-reset entry for the logout hook set. It needs the components registry
   * and the event bus.
   */
  public static final class ProvideResetCheckoutLogoutHookProvidesAdapter extends ProvidesBinding<LogoutHook>
      implements Provider<LogoutHook> {
    private final CheckoutModule module;
    private Binding<ComponentsRegistry> components;
    private Binding<EventBus> bus;

    public ProvideResetCheckoutLogoutHookProvidesAdapter(CheckoutModule module) {
      // The singleton flag is false here, matching the absence of @Singleton on the provider
      // method. The key is the element type, while the set key is given in getBindings.
      super("com.beltanix.user.LogoutHook", false, "com.beltanix.v2.checkout.CheckoutModule", "provideResetCheckoutLogoutHook");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      components = (Binding<ComponentsRegistry>) linker.requestBinding("com.beltanix.v2.checkout.ComponentsRegistry", CheckoutModule.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(components);
      getBindings.add(bus);
    }

    @Override
    public LogoutHook get() {
      // Without the singleton flag, each request for this binding calls the module again and
      // yields a new ResetCheckoutLogoutHook.
      return module.provideResetCheckoutLogoutHook(components.get(), bus.get());
    }
  }

  /**
   * Exposes LazyComponentsRegistry under the ComponentsRegistry key, so consumers depend on the
   * interface type.
   */
  public static final class ProvideComponentsRegistryProvidesAdapter extends ProvidesBinding<ComponentsRegistry>
      implements Provider<ComponentsRegistry> {
    private final CheckoutModule module;
    private Binding<LazyComponentsRegistry> reg;

    public ProvideComponentsRegistryProvidesAdapter(CheckoutModule module) {
      super("com.beltanix.v2.checkout.ComponentsRegistry", true, "com.beltanix.v2.checkout.CheckoutModule", "provideComponentsRegistry");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // LazyComponentsRegistry is not provided by this module, so its binding must come from
      // elsewhere in the graph.
      reg = (Binding<LazyComponentsRegistry>) linker.requestBinding("com.beltanix.v2.checkout.LazyComponentsRegistry", CheckoutModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(reg);
    }

    @Override
    public ComponentsRegistry get() {
      return module.provideComponentsRegistry(reg.get());
    }
  }
}
