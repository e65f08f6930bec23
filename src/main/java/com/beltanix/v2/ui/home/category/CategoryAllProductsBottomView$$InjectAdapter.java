/*
 * Supplies CategoryAllProductsBottomView's two injected fields, a CategoryManager and a
 * ProductsService, from the object graph. attach must run first: it asks the Linker for one
 * binding per field by key. getDependencies then reports both bindings as members-injection
 * dependencies, and injectMembers copies each binding's value into the view. If injectMembers ran
 * before attach, both bindings would be null and the get calls would throw.
 */
package com.beltanix.v2.ui.home.category;

import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.category.CategoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CategoryAllProductsBottomView$$InjectAdapter extends Binding<CategoryAllProductsBottomView> implements MembersInjector<CategoryAllProductsBottomView> {
    private Binding<CategoryManager> categoryManager;
    private Binding<ProductsService> productsService;

    public CategoryAllProductsBottomView$$InjectAdapter() {
        // It is registered under the members key only, with a null provide key, so it fills an
        // existing view and never creates one.
        super(null, "members/com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView", false, CategoryAllProductsBottomView.class);
    }

    @Override
    public void attach(Linker linker) {
        categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", CategoryAllProductsBottomView.class, getClass().getClassLoader());
        productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", CategoryAllProductsBottomView.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(categoryManager);
        injectMembersBindings.add(productsService);
    }

    @Override
    public void injectMembers(CategoryAllProductsBottomView object) {
        object.categoryManager = categoryManager.get();
        object.productsService = productsService.get();
    }

}
