/*
 * Dagger binding that supplies CategoryManager. attach looks up the ProductsService and ZipCode
 * bindings by key, getDependencies reports both to the graph, and get builds a CategoryManager
 * from their current values, so attach must run before get.
 */
package com.beltanix.v2.category;

import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CategoryManager$$InjectAdapter extends Binding<CategoryManager> implements Provider<CategoryManager> {
    private Binding<ProductsService> service;
    private Binding<ZipCode> zipCode;

    public CategoryManager$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, singleton set to true, and
        // the class that requires the binding.
        super("com.beltanix.v2.category.CategoryManager", "members/com.beltanix.v2.category.CategoryManager", true, CategoryManager.class);
    }

    @Override
    public void attach(Linker linker) {
        service = (Binding<ProductsService>)linker.requestBinding("com.beltanix.network.retrofit.ProductsService", CategoryManager.class, getClass().getClassLoader());
        zipCode = (Binding<ZipCode>)linker.requestBinding("com.beltanix.v2.checkout.ZipCode", CategoryManager.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(service);
        getBindings.add(zipCode);
    }

    @Override
    public CategoryManager get() {
        return new CategoryManager(service.get(), zipCode.get());
    }

}
