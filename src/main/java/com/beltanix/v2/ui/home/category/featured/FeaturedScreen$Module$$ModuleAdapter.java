/*
 * Dagger 1 adapter for FeaturedScreen.Module. It passes the module's member-injection keys and
 * flags to ModuleAdapter, creates module instances, and contributes one provides binding, keyed by
 * FeaturedPresenter's fully qualified name. That binding requests six dependency bindings in
 * attach and reports them in getDependencies so the graph can validate them. On get, it passes
 * their current values to Module.providePresenter. Keys prefixed with members/ name types that can
 * be injected into existing instances, while bare names are types this graph supplies.
 */
package com.beltanix.v2.ui.home.category.featured;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.featured.FeaturedPresenter;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and Injector adapters
 */
public final class FeaturedScreen$Module$$ModuleAdapter extends ModuleAdapter<FeaturedScreen.Module> {
  /**
   * This list mirrors, entry for entry, the twelve classes in the module annotation's injects
   * list; a view missing here cannot be member-injected through this module.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.category.featured.FeaturedView", "members/com.beltanix.v2.ui.home.category.featured.CategoryProductItemView", "members/com.beltanix.v2.ui.product.ProductCardView", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedContactUS", "members/com.beltanix.v2.ui.account.help.HelpView", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedHeroBanner", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategoriesAndBrand", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategories", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightsView", "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedWhereIsMyOrder", "members/com.beltanix.v2.ui.boxedpass.BoxedPassHomeFeaturedView", };
  /**
   * The module has no static injections and includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {};

  public FeaturedScreen$Module$$ModuleAdapter() {
    // The trailing flags mark the module as non-overriding, incomplete and non-library, matching
    // complete = false and library = false on the annotation. Being incomplete allows dependencies
    // such as ViewPresenterScope to come from another module in the graph.
    super(FeaturedScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public FeaturedScreen.Module newModule() {
    // Called by the graph when it needs a module instance; each call creates a new one.
    return new FeaturedScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, FeaturedScreen.Module module) {
    // The key string must equal FeaturedPresenter's fully qualified name so that requests for that
    // type resolve to this binding.
    map.contributeProvidesBinding("com.beltanix.v2.category.featured.FeaturedPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  /**
   * A provides method binding.
   */
  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<FeaturedPresenter>
      implements Provider<FeaturedPresenter> {
    private final FeaturedScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<ProductsService> service;
    private Binding<ZipCode> zipCode;
    private Binding<EventBus> bus;
    private Binding<BoxedService> boxedService;
    private Binding<UserManager> userManager;

    public ProvidePresenterProvidesAdapter(FeaturedScreen.Module module) {
      // The true flag mirrors @Singleton, so the graph keeps the first presenter it gets and does
      // not call providePresenter again. The last two strings name the module and method for error
      // messages.
      super("com.beltanix.v2.category.featured.FeaturedPresenter", true, "com.beltanix.v2.ui.home.category.featured.FeaturedScreen.Module", "providePresenter");
      this.module = module;
      // Mirrors library = false on the module annotation.
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Module.class is passed as the requester, so a missing binding is reported against this
      // module.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", FeaturedScreen.Module.class, getClass().getClassLoader());
      service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", FeaturedScreen.Module.class, getClass().getClassLoader());
      zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", FeaturedScreen.Module.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", FeaturedScreen.Module.class, getClass().getClassLoader());
      boxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", FeaturedScreen.Module.class, getClass().getClassLoader());
      userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FeaturedScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      // All six go in the get set, because each is a parameter of providePresenter rather than an
      // injected field.
      get.add(scope);
      get.add(service);
      get.add(zipCode);
      get.add(bus);
      get.add(boxedService);
      get.add(userManager);
    }

    @Override
    public FeaturedPresenter get() {
      // The arguments follow providePresenter's parameter order; reordering the calls here would
      // pass values to the wrong parameters.
      return module.providePresenter(scope.get(), service.get(), zipCode.get(), bus.get(), boxedService.get(), userManager.get());
    }
  }
}
