/*
 * Registers SearchActivity.Module with Dagger. Its constructor declares which classes the module
 * may inject and that it is not complete, and getBindings contributes one provides binding for
 * each @Provides method. Each binding holds the module instance and calls the matching method when
 * asked for a value. The presenter binding first resolves a ProductsService binding in attach,
 * which must run before get; the ThumborHelper binding needs nothing.
 */
package com.beltanix.v2.ui.search;

import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.search.SearchAutoCompletePresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger module adapter for {@link SearchActivity.Module}.
 * <p>
 * <strong>Note:</strong> This class has been automatically generated from
 * {@link dagger.Provides @Provides} methods. Any edits to it
 * <strong>WILL</strong> be overwritten.
 */
public final class SearchActivity$Module$$ModuleAdapter extends ModuleAdapter<SearchActivity.Module> {
    /**
     * Members keys for the four classes this module may inject, matching the injects list on
     * SearchActivity.Module.
     */
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.search.SearchActivity", "members/com.beltanix.v2.ui.search.SuggestionsView", "members/com.beltanix.v2.ui.product.VariantCardView", "members/com.beltanix.v2.ui.product.ProductCardView", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public SearchActivity$Module$$ModuleAdapter() {
        // complete is false, so a graph built from this module may rely on bindings, such as
        // ProductsService, that other modules supply.
        super(SearchActivity.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
    }

    @Override
    public void getBindings(BindingsGroup map, SearchActivity.Module module) {
        // Bindings are keyed by fully qualified type name, the same strings that injectors pass to
        // requestBinding.
        map.contributeProvidesBinding("com.beltanix.v2.search.SearchAutoCompletePresenter", new ProvideAutoCompletePresenterProvidesAdapter(module));
        map.contributeProvidesBinding("com.beltanix.util.ThumborHelper", new ProvideThumborHelperProvidesAdapter(module));
    }

    /**
     * A {@link Binding} implementation which is also a {@link Provider} to
     * actually construct the value requested.
     */
    public static final class ProvideAutoCompletePresenterProvidesAdapter extends ProvidesBinding<SearchAutoCompletePresenter> implements Provider<SearchAutoCompletePresenter> {
        private final SearchActivity.Module module;
        private Binding<ProductsService> service;

        public ProvideAutoCompletePresenterProvidesAdapter(SearchActivity.Module module) {
            // The true argument marks the binding singleton, matching @Singleton on
            // provideAutoCompletePresenter; the last two arguments name the module and the method.
            super("com.beltanix.v2.search.SearchAutoCompletePresenter", true, "com.beltanix.v2.ui.search.SearchActivity.Module", "provideAutoCompletePresenter");
            this.module = module;
            setLibrary(/* library= */ false);
        }

        @Override
        public void attach(Linker linker) {
            service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", SearchActivity.Module.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // The service is a get dependency, not a members one, because it is passed as an
            // argument to the provides method.
            getBindings.add(service);
        }

        @Override
        public SearchAutoCompletePresenter get() {
            return module.provideAutoCompletePresenter(service.get());
        }
    }

    /**
     * A {@link Binding} implementation which is also a {@link Provider} to
     * actually construct the value requested.
     */
    public static final class ProvideThumborHelperProvidesAdapter extends ProvidesBinding<ThumborHelper> implements Provider<ThumborHelper> {
        private final SearchActivity.Module module;

        public ProvideThumborHelperProvidesAdapter(SearchActivity.Module module) {
            // Also singleton; the method has no parameters, so this class overrides neither attach
            // nor getDependencies.
            super("com.beltanix.util.ThumborHelper", true, "com.beltanix.v2.ui.search.SearchActivity.Module", "provideThumborHelper");
            this.module = module;
            setLibrary(/* library= */ false);
        }

        @Override
        public ThumborHelper get() {
            return module.provideThumborHelper();
        }
    }
}
