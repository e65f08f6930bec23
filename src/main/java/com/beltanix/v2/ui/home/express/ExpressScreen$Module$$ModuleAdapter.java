/*
 * Registers the two presenters of ExpressScreen.Module with a Dagger 1 object graph, and declares
 * which classes that module may inject. The graph builds the module through newModule and collects
 * its bindings through getBindings, keyed by type name. It then calls attach on each binding to
 * resolve that binding's dependencies, and only after that calls get. Each get passes the resolved
 * dependency values to the matching module method, so whether an instance is reused is decided
 * there, not here.
 */
package com.beltanix.v2.ui.home.express;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListExpressPresenter;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.express.ExpressViewPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class ExpressScreen$Module$$ModuleAdapter extends ModuleAdapter<ExpressScreen.Module> {
  /**
   * Keys with the "members/" prefix name members-injection entry points, one for each class in the
   * module's injects list.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.category.CategoriesListView", "members/com.beltanix.v2.ui.home.express.ExpressView", "members/com.beltanix.v2.ui.home.express.ExpressDeliveryHeaderView", "members/com.beltanix.v2.ui.home.category.CategoryShopAllView", "members/com.beltanix.v2.express.ExpressViewPresenter", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };
  private static final boolean OVERRIDES = false;

  public ExpressScreen$Module$$ModuleAdapter() {
    // The last two flags mark the module as incomplete and as not a library, matching complete =
    // false. Bindings such as ViewPresenterScope may therefore come from other modules.
    super(ExpressScreen.Module.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, false, false);
  }

  @Override
  public ExpressScreen.Module newModule() {
    return new ExpressScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup b, ExpressScreen.Module module) {
    // Plain type-name keys, without the "members/" prefix, register provision bindings. Both
    // adapters share the same module instance.
    b.contributeProvidesBinding("com.beltanix.v2.category.CategoriesListExpressPresenter", new ProvideListPresenterProvidesAdapter(module));
    b.contributeProvidesBinding("com.beltanix.v2.express.ExpressViewPresenter", new ProvideDeliveryPresenterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<CategoriesListExpressPresenter>} which was generated
   * from {@code com.beltanix.v2.ui.home.express.ExpressScreen.Module.provideListPresenter(com.beltanix.v2.ViewPresenterScope, com.beltanix.v2.category.CategoryManager)}.
   */
  public static final class ProvideListPresenterProvidesAdapter extends ProvidesBinding<CategoriesListExpressPresenter> implements Provider<CategoriesListExpressPresenter> {
    private final ExpressScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CategoryManager> categoryManager;

    public ProvideListPresenterProvidesAdapter(ExpressScreen.Module module) {
      // The true flag marks the binding as singleton, mirroring @Singleton, so the graph reuses
      // the first value it obtains. The last two arguments name the providing module and method.
      super("com.beltanix.v2.category.CategoriesListExpressPresenter", true, "com.beltanix.v2.ui.home.express.ExpressScreen.Module", "provideListPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Both dependency fields stay null until this runs, so get relies on the graph calling
      // attach first.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", ExpressScreen.Module.class, getClass().getClassLoader());
      categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", ExpressScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both dependencies are reported as provision dependencies. injectMembersBindings is left
      // empty because this binding never injects fields.
      getBindings.add(scope);
      getBindings.add(categoryManager);
    }

    @Override
    public CategoriesListExpressPresenter get() {
      // Each call reads the current dependency values and defers to the module method.
      return module.provideListPresenter(scope.get(), categoryManager.get());
    }
  }

  /**
   * A {@code Binding<ExpressViewPresenter>} which was generated
   * from {@code com.beltanix.v2.ui.home.express.ExpressScreen.Module.provideDeliveryPresenter(com.beltanix.v2.ViewPresenterScope, com.beltanix.v2.checkout.CheckoutInfo, com.beltanix.manager.BXWarehouseManager)}.
   */
  public static final class ProvideDeliveryPresenterProvidesAdapter extends ProvidesBinding<ExpressViewPresenter> implements Provider<ExpressViewPresenter> {
    /**
     * Follows the same attach, getDependencies and get sequence as the list-presenter adapter,
     * with three dependencies instead of two.
     */
    private final ExpressScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CheckoutInfo> checkoutInfo;
    private Binding<BXWarehouseManager> warehouseManager;

    public ProvideDeliveryPresenterProvidesAdapter(ExpressScreen.Module module) {
      super("com.beltanix.v2.express.ExpressViewPresenter", true, "com.beltanix.v2.ui.home.express.ExpressScreen.Module", "provideDeliveryPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", ExpressScreen.Module.class, getClass().getClassLoader());
      checkoutInfo = (Binding<CheckoutInfo>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutInfo", ExpressScreen.Module.class, getClass().getClassLoader());
      warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ExpressScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(checkoutInfo);
      // The order here does not matter to get, which reads each field by name.
      getBindings.add(warehouseManager);
    }

    @Override
    public ExpressViewPresenter get() {
      // The arguments are passed in the order of the module method's parameters: scope, checkout
      // info, warehouse manager.
      return module.provideDeliveryPresenter(scope.get(), checkoutInfo.get(), warehouseManager.get());
    }
  }
}
