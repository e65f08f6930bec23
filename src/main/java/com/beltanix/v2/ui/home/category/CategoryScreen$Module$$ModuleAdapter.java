/*
 * Registers the two provider bindings of CategoryScreen.Module with Dagger's object graph, one for
 * CategoriesListPresenter and one for CategoryHeaderPresenter, each keyed by its class name. Each
 * binding class follows the same cycle. The linker calls attach to resolve the ViewPresenterScope
 * and CategoryManager bindings, getDependencies reports those two for graph validation, and get
 * passes their values to the matching module method. attach must run before get, because the
 * dependency fields stay null until then.
 */
package com.beltanix.v2.ui.home.category;

import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.CategoryHeaderPresenter;
import com.beltanix.v2.category.CategoryManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@linkplain Provides @Provides} methods for {@link Module @Module} {@code com.beltanix.v2.ui.home.category.CategoryScreen.Module}.
 * <p/>
 * <p><b>Generated</b> details:
 * <ul>
 * <li>Includes: {}</li>
 * <li>Injectables: {@link com.beltanix.v2.ui.home.category.CategoryView Class<CategoryView>}, {@link com.beltanix.v2.ui.home.category.CategoryHeaderView Class<CategoryHeaderView>}, {@link com.beltanix.v2.ui.home.category.CategoryShopAllView Class<CategoryShopAllView>}, {@link com.beltanix.v2.ui.home.category.CategoriesListView Class<CategoriesListView>}, {@link com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView Class<CategoryAllProductsBottomView>}, {@link com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView Class<CategoryAllProductsRecyclerView>}, {@link com.beltanix.v2.ui.product.ProductCardView Class<ProductCardView>}</li>
 * <li>Overrides: {}</li>
 * <li>Static member injection: {}</li>
 * </ul>
 */
public final class CategoryScreen$Module$$ModuleAdapter extends ModuleAdapter<CategoryScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.home.category.CategoryView", "members/com.beltanix.v2.ui.home.category.CategoryHeaderView", "members/com.beltanix.v2.ui.home.category.CategoryShopAllView", "members/com.beltanix.v2.ui.home.category.CategoriesListView", "members/com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView", "members/com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView", "members/com.beltanix.v2.ui.product.ProductCardView", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public CategoryScreen$Module$$ModuleAdapter() {
    // The flags after the arrays are overrides false, complete false and library false. complete
    // false allows ViewPresenterScope and CategoryManager to be supplied by another module.
    super(CategoryScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public CategoryScreen.Module newModule() {
    return new CategoryScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, CategoryScreen.Module module) {
    // Both keys are fully qualified presenter class names; a request under any other key is not
    // served by this module.
    map.contributeProvidesBinding("com.beltanix.v2.category.CategoriesListPresenter", new ProvideListPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.v2.category.CategoryHeaderPresenter", new ProvideHeaderPresenterProvidesAdapter(module));
  }

  /**
   * A {@code Provides<T>} method from {@linkplain com.beltanix.v2.ui.home.category.CategoryScreen.Module class com.beltanix.v2.ui.home.category.CategoryScreen.Module}.
   */
  public static final class ProvideHeaderPresenterProvidesAdapter extends ProvidesBinding<CategoryHeaderPresenter>
      implements Provider<CategoryHeaderPresenter> {
    private final CategoryScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CategoryManager> categoryManager;

    public ProvideHeaderPresenterProvidesAdapter(CategoryScreen.Module module) {
      // The true flag marks the binding as a singleton, matching @Singleton on
      // provideHeaderPresenter, so the graph keeps the first result it gets.
      super("com.beltanix.v2.category.CategoryHeaderPresenter", true, "com.beltanix.v2.ui.home.category.CategoryScreen.Module", "provideHeaderPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Both lookups name this module class and this class's loader as the requester; the linker
      // completes the returned bindings before get is called.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CategoryScreen.Module.class, getClass().getClassLoader());
      categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only the two provides-time dependencies are listed; nothing is member-injected into the
      // presenter here.
      getBindings.add(scope);
      getBindings.add(categoryManager);
    }

    @Override
    public CategoryHeaderPresenter get() {
      // Reads the current values from both resolved bindings and leaves construction to the module
      // method.
      return module.provideHeaderPresenter(scope.get(), categoryManager.get());
    }
  }

  /**
   * A {@code Provides<T>} method from {@linkplain com.beltanix.v2.ui.home.category.CategoryScreen.Module class com.beltanix.v2.ui.home.category.CategoryScreen.Module}.
   */
  public static final class ProvideListPresenterProvidesAdapter extends ProvidesBinding<CategoriesListPresenter>
      implements Provider<CategoriesListPresenter> {
    private final CategoryScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<CategoryManager> categoryManager;

    public ProvideListPresenterProvidesAdapter(CategoryScreen.Module module) {
      // Same singleton flag as the header binding, matching @Singleton on provideListPresenter.
      super("com.beltanix.v2.category.CategoriesListPresenter", true, "com.beltanix.v2.ui.home.category.CategoryScreen.Module", "provideListPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", CategoryScreen.Module.class, getClass().getClassLoader());
      categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(categoryManager);
    }

    @Override
    public CategoriesListPresenter get() {
      // Same delegation as the header binding, here to provideListPresenter.
      return module.provideListPresenter(scope.get(), categoryManager.get());
    }
  }
}
