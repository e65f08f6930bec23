/*
 * Registers the five providers of ExpressOptionsModule with Dagger's object graph under string
 * keys named after their types, and wraps each provider method in a binding that resolves its
 * arguments and then calls it. Dagger calls getBindings with a module instance, then attach on
 * each binding to look up its dependencies through the Linker, then getDependencies to validate
 * the graph, and only after that get. The ExpressOptions binding depends on the four field
 * bindings, so requesting ExpressOptions pulls in all of them.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.express.DeliveryTimesHolder;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ExpressOptionsModule$$ModuleAdapter extends ModuleAdapter<ExpressOptionsModule> {
  /**
   * ExpressOptions is the sole injection entry point this module declares; it has no static
   * injections and includes no other modules.
   */
  private static final String[] INJECTS = { "com.beltanix.v2.checkout.express.ExpressOptions", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ExpressOptionsModule$$ModuleAdapter() {
    // The flags mirror the @Module annotation: not overriding, incomplete because CheckoutInfo,
    // UserManager, ClientConfigProvider and DeliveryTimesHolder must come from other modules, and
    // a library so bindings nobody uses are not reported.
    super(ExpressOptionsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
        false /*complete*/, true /*library*/);
  }

  @Override
  public ExpressOptionsModule newModule() {
    return new ExpressOptionsModule();
  }

  @Override
  public void getBindings(BindingsGroup map, ExpressOptionsModule module) {
    // Each key is the fully qualified type name, so a request for that type resolves to the
    // matching adapter; all five adapters share the one module instance passed in.
    map.contributeProvidesBinding("com.beltanix.v2.checkout.express.ExpressOptions", new ProvideExpressOptionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.express.TipField", new ProvideTipProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.express.PhoneNumberField", new ProvidePhoneNumberProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.express.InstructionsField", new ProvideInstructionsProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.checkout.express.DeliveryTimesField", new ProvideDeliveryTimesProvidesAdapter(module));
  }

  public static final class ProvideExpressOptionsProvidesAdapter extends ProvidesBinding<ExpressOptions> implements Provider<ExpressOptions> {
    private final ExpressOptionsModule module;
    /**
     * These binding fields stay null until attach runs, so get must not be called before the graph
     * is linked.
     */
    private Binding<PhoneNumberField> phoneNumber;
    private Binding<TipField> tip;
    private Binding<InstructionsField> instructions;
    private Binding<DeliveryTimesField> deliveryTimes;

    public ProvideExpressOptionsProvidesAdapter(ExpressOptionsModule module) {
      super("com.beltanix.v2.checkout.express.ExpressOptions", true, "com.beltanix.v2.checkout.express.ExpressOptionsModule", "provideExpressOptions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ExpressOptionsModule.class is passed as the requester of each key, and this adapter's
      // class loader is used to load the requested types.
      phoneNumber = (Binding<PhoneNumberField>) linker.requestBinding("com.beltanix.v2.checkout.express.PhoneNumberField", ExpressOptionsModule.class, getClass().getClassLoader());
      tip = (Binding<TipField>) linker.requestBinding("com.beltanix.v2.checkout.express.TipField", ExpressOptionsModule.class, getClass().getClassLoader());
      instructions = (Binding<InstructionsField>) linker.requestBinding("com.beltanix.v2.checkout.express.InstructionsField", ExpressOptionsModule.class, getClass().getClassLoader());
      deliveryTimes = (Binding<DeliveryTimesField>) linker.requestBinding("com.beltanix.v2.checkout.express.DeliveryTimesField", ExpressOptionsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting every attached binding lets Dagger check during validation that all four fields
      // can be provided.
      getBindings.add(phoneNumber);
      getBindings.add(tip);
      getBindings.add(instructions);
      getBindings.add(deliveryTimes);
    }

    @Override
    public ExpressOptions get() {
      // Argument order follows provideExpressOptions (phone, tip, instructions, delivery times),
      // not the order in which the fields are declared or attached.
      return module.provideExpressOptions(phoneNumber.get(), tip.get(), instructions.get(), deliveryTimes.get());
    }
  }

  /**
   * Supplies TipField from CheckoutInfo and ClientConfigProvider, both bound outside this module.
   */
  public static final class ProvideTipProvidesAdapter extends ProvidesBinding<TipField> implements Provider<TipField> {
    private final ExpressOptionsModule module;
    private Binding<CheckoutInfo> checkoutInfo;
    private Binding<ClientConfigProvider> configProvider;

    public ProvideTipProvidesAdapter(ExpressOptionsModule module) {
      super("com.beltanix.v2.checkout.express.TipField", true, "com.beltanix.v2.checkout.express.ExpressOptionsModule", "provideTip");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", ExpressOptionsModule.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ExpressOptionsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(checkoutInfo);
      getBindings.add(configProvider);
    }

    @Override
    public TipField get() {
      return module.provideTip(checkoutInfo.get(), configProvider.get());
    }
  }

  /**
   * Supplies PhoneNumberField from UserManager, the only dependency it attaches.
   */
  public static final class ProvidePhoneNumberProvidesAdapter extends ProvidesBinding<PhoneNumberField> implements Provider<PhoneNumberField> {
    private final ExpressOptionsModule module;
    private Binding<UserManager> userManager;

    public ProvidePhoneNumberProvidesAdapter(ExpressOptionsModule module) {
      super("com.beltanix.v2.checkout.express.PhoneNumberField", true, "com.beltanix.v2.checkout.express.ExpressOptionsModule", "providePhoneNumber");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ExpressOptionsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(userManager);
    }

    @Override
    public PhoneNumberField get() {
      return module.providePhoneNumber(userManager.get());
    }
  }

  /**
   * Overrides neither attach nor getDependencies because provideInstructions takes no arguments,
   * so there is nothing to link.
   */
  public static final class ProvideInstructionsProvidesAdapter extends ProvidesBinding<InstructionsField> implements Provider<InstructionsField> {
    private final ExpressOptionsModule module;

    public ProvideInstructionsProvidesAdapter(ExpressOptionsModule module) {
      super("com.beltanix.v2.checkout.express.InstructionsField", true, "com.beltanix.v2.checkout.express.ExpressOptionsModule", "provideInstructions");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public InstructionsField get() {
      return module.provideInstructions();
    }
  }

  /**
   * Supplies DeliveryTimesField from CheckoutInfo and DeliveryTimesHolder; CheckoutInfo is
   * requested under the same key as in the tip adapter.
   */
  public static final class ProvideDeliveryTimesProvidesAdapter extends ProvidesBinding<DeliveryTimesField> implements Provider<DeliveryTimesField> {
    private final ExpressOptionsModule module;
    private Binding<CheckoutInfo> checkoutInfo;
    private Binding<DeliveryTimesHolder> holder;

    public ProvideDeliveryTimesProvidesAdapter(ExpressOptionsModule module) {
      super("com.beltanix.v2.checkout.express.DeliveryTimesField", true, "com.beltanix.v2.checkout.express.ExpressOptionsModule", "provideDeliveryTimes");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", ExpressOptionsModule.class, getClass().getClassLoader());
      holder = (Binding<DeliveryTimesHolder>) linker.requestBinding("com.beltanix.v2.express.DeliveryTimesHolder", ExpressOptionsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(checkoutInfo);
      getBindings.add(holder);
    }

    @Override
    public DeliveryTimesField get() {
      return module.provideDeliveryTimes(checkoutInfo.get(), holder.get());
    }
  }
}
