package com.beltanix.v2.ui.home.category;

import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.category.CategoriesListPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation that is called to inject properties
 * of the class {@link CategoryView}.
 * This class should never be referenced from any user code.
 */
public final class CategoryView$$InjectAdapter extends Binding<CategoryView>
        implements MembersInjector<CategoryView> {
    /**
     * Each binding is resolved by its key in attach and read once for each injection.
     */
    private Binding<CategoriesListPresenter> categoriesListPresenter;
    private Binding<ThestralManager> thestralManager;

    public CategoryView$$InjectAdapter() {
        // The "members/" key means only fields are injected, with no constructor binding; the
        // false marks it as not a singleton.
        super(null, "members/com.beltanix.v2.ui.home.category.CategoryView", false,
                CategoryView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph. Sets the fields of their dependencies
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Keys are the full class names, so renaming or moving a class breaks the lookup.
        categoriesListPresenter = (Binding<CategoriesListPresenter>) linker.requestBinding(
                "com.beltanix.v2.category.CategoriesListPresenter", CategoryView.class,
                getClass().getClassLoader());
        thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CategoryView.class, getClass().getClassLoader());
    }

    /**
     * Returns the binding's direct dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are field dependencies, so they go to the members set and not the constructor set.
        injectMembersBindings.add(categoriesListPresenter);
        injectMembersBindings.add(thestralManager);
    }

    /**
     * Injects any fields and methods in {@code object}. Fields are injected
     * before methods.
     */
    @Override
    public void injectMembers(CategoryView object) {
        // Assigns directly, which needs both fields to be non-private in CategoryView.
        object.categoriesListPresenter = categoriesListPresenter.get();
        object.thestralManager = thestralManager.get();
    }
}
