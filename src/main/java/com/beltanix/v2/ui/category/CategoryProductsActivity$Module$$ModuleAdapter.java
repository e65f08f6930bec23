/*
 * Registers the four provider methods of CategoryProductsActivity.Module with Dagger under their
 * type keys, and lists the classes the module can inject. Each adapter keeps the module instance:
 * the linker first calls attach to resolve the bindings the method needs, then getDependencies to
 * learn them, and get then calls the module's method with their current values. ViewPresenterScope
 * is not a singleton, while the three presenters are, and all three presenters depend on the scope
 * binding. SortOptionsPresenter also depends on the CategoryPresenter binding, so both share one
 * CategoryPresenter within a graph.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.category.SortOptionsPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link CategoryProductsActivity.Module}.
 */
public final class CategoryProductsActivity$Module$$ModuleAdapter extends ModuleAdapter<CategoryProductsActivity.Module> {
  /**
   * Members keys of the module's injects list, in the same order.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.category.CategoryProductsActivity", "members/com.beltanix.v2.ui.category.CategoryProductsView", "members/com.beltanix.v2.ui.category.CategoryPickerView", "members/com.beltanix.v2.ui.category.SortAndFilterView", "members/com.beltanix.v2.ui.category.CategoryProductsBannerImageView", "members/com.beltanix.v2.ui.category.CategoryProductComplementView", "members/com.beltanix.v2.ui.category.SoftCategoryTextView", "members/com.beltanix.v2.ui.product.ProductCardView", "members/com.beltanix.v2.ViewPresenterScope", };
  /**
   * Both empty, so every binding this module adds comes from getBindings below.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public CategoryProductsActivity$Module$$ModuleAdapter() {
    // Not overriding, complete, not a library, as in the annotation.
    super(CategoryProductsActivity.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  /**
   * The module is an inner class, so the activity builds it and passes it to plus, and it arrives
   * here as module. Each key is a fully qualified type name and must match the key other adapters
   * pass to requestBinding: for example, all three presenters request the ViewPresenterScope key
   * registered first.
   */
  @Override
  public void getBindings(BindingsGroup map, CategoryProductsActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.category.CategoryPresenter", new ProvideCategoryPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.category.SortOptionsPresenter", new ProvideSortOptionsPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.category.CategoriesListPresenter", new ProvideCategoriesListPresenterProvidesAdapter(module));
  }

  public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
    private final CategoryProductsActivity.Module module;

    public ProvidePresenterScopeProvidesAdapter(CategoryProductsActivity.Module module) {
      // Not a singleton: every get reads the activity's current scope.
      super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.category.CategoryProductsActivity.Module", "providePresenterScope");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ViewPresenterScope get() {
      // activityScope is assigned in onCreate before the graph is built, so injection reads the
      // scope of the current activity instance.
      return module.providePresenterScope();
    }
  }

  public static final class ProvideCategoryPresenterProvidesAdapter extends ProvidesBinding<CategoryPresenter> implements Provider<CategoryPresenter> {
    private final CategoryProductsActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<ProductsService> service;
    private Binding<ClientConfigProvider> configProvider;

    public ProvideCategoryPresenterProvidesAdapter(CategoryProductsActivity.Module module) {
      // true marks a singleton, so the linker keeps the first result for this graph. Across a
      // recreation a new graph is built, and the module's scope.getOrCreate then hands back the
      // presenter already kept in the scope.
      super("com.beltanix.v2.category.CategoryPresenter", true, "com.beltanix.v2.ui.category.CategoryProductsActivity.Module", "provideCategoryPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // The module class is passed so that a binding that cannot be found is reported against it;
      // attach must run before get, or these fields are still null.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CategoryProductsActivity.Module.class, getClass().getClassLoader());
      service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", CategoryProductsActivity.Module.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CategoryProductsActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // injectMembersBindings is left empty because the provider method takes its values only as
      // arguments.
      getBindings.add(scope);
      getBindings.add(service);
      getBindings.add(configProvider);
    }

    @Override
    public CategoryPresenter get() {
      // ProductsService and ClientConfigProvider are not provided by this module, so they resolve
      // from the graph this one is added to.
      return module.provideCategoryPresenter(scope.get(), service.get(), configProvider.get());
    }
  }

  public static final class ProvideSortOptionsPresenterProvidesAdapter extends ProvidesBinding<SortOptionsPresenter> implements Provider<SortOptionsPresenter> {
    private final CategoryProductsActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<CategoryPresenter> categoryPresenter;

    public ProvideSortOptionsPresenterProvidesAdapter(CategoryProductsActivity.Module module) {
      super("com.beltanix.v2.category.SortOptionsPresenter", true, "com.beltanix.v2.ui.category.CategoryProductsActivity.Module", "provideSortOptionsPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CategoryProductsActivity.Module.class, getClass().getClassLoader());
      configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CategoryProductsActivity.Module.class, getClass().getClassLoader());
      // Requesting the CategoryPresenter key gives the singleton binding above, so the sort
      // options act on the same presenter the activity injects.
      categoryPresenter = (Binding<CategoryPresenter>) linker.requestBinding("com.beltanix.v2.category.CategoryPresenter", CategoryProductsActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(configProvider);
      getBindings.add(categoryPresenter);
    }

    @Override
    public SortOptionsPresenter get() {
      // categoryPresenter.get() returns the graph's cached presenter. The module builds a new
      // SortOptionsPresenter only when the scope holds none.
      return module.provideSortOptionsPresenter(scope.get(), configProvider.get(), categoryPresenter.get());
    }
  }

  public static final class ProvideCategoriesListPresenterProvidesAdapter extends ProvidesBinding<CategoriesListPresenter> implements Provider<CategoriesListPresenter> {
    private final CategoryProductsActivity.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CategoryManager> categoryManager;

    public ProvideCategoriesListPresenterProvidesAdapter(CategoryProductsActivity.Module module) {
      super("com.beltanix.v2.category.CategoriesListPresenter", true, "com.beltanix.v2.ui.category.CategoryProductsActivity.Module", "provideCategoriesListPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CategoryProductsActivity.Module.class, getClass().getClassLoader());
      categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryProductsActivity.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(categoryManager);
    }

    @Override
    public CategoriesListPresenter get() {
      // The module reads the activity's active category when the scope has no
      // CategoriesListPresenter yet.
      return module.provideCategoriesListPresenter(scope.get(), categoryManager.get());
    }
  }
}
