package com.beltanix.v2.ui.home.category;

import com.beltanix.v2.category.CategoriesListPresenter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and partial bindings reachable by a graph. Module adapters are
 * used at runtime to obtain and cache bindings.
 *
 * <p>This manager provides:
 * <ul>
 * <li>a set of all entry points
 * <li>a mapping from each binding key to its binding.
 * </ul>
 * This class should never be referenced from any user code.
 */
public final class CategoryView$Module$$ModuleAdapter extends ModuleAdapter<CategoryView.Module> {
    /**
     * Must match the injects list on CategoryView.Module, one "members/" key per class.
     */
    private static final String[] INJECTS = {
            "members/com.beltanix.v2.category.CategoriesListPresenter",
            "members/com.beltanix.v2.ui.home.category.CategoryView",
            "members/com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView",
            "members/com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView",
            "members/com.beltanix.v2.ui.product.ProductCardView",
    };
    /**
     * No static fields are injected and no other modules are included.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {
    };
    private static final Class<?>[] INCLUDES = {
    };

    public CategoryView$Module$$ModuleAdapter() {
        // Declared complete, not a library, and not overriding BoxedModule's bindings.
        super(CategoryView.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
    }

    @Override
    public void getBindings(BindingsGroup map, final CategoryView.Module module) {
        //noinspection PointlessBinding
        map.contributeProvidesBinding("com.beltanix.v2.category.CategoriesListPresenter", new ProvideCategoriesListPresenterProvidesAdapter(module));
    }

    /**
     * A {@link ProvidesBinding} which implements {@link dagger.internal.ModuleAdapter.ModuleProvidesBinding}.
     * It provides a value for the @{@link dagger.Provides} method {@link CategoryView.Module#provideCategoriesListPresenter()}.
     * This class should not be used outside of generated adapters.
     */
    public static final class ProvideCategoriesListPresenterProvidesAdapter extends ProvidesBinding<CategoriesListPresenter> implements Provider<CategoriesListPresenter> {
        private final CategoryView.Module module;

        public ProvideCategoriesListPresenterProvidesAdapter(CategoryView.Module module) {
            // false means not a singleton: every get() calls the module again.
            super("com.beltanix.v2.category.CategoriesListPresenter", false, "com.beltanix.v2.ui.home.category.CategoryView.Module", "provideCategoriesListPresenter");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public CategoriesListPresenter get() {
            // Returns whatever the view's field holds at the time of the call.
            return module.provideCategoriesListPresenter();
        }
    }
}
