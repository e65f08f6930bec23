/*
 * Dagger binding that creates SortAndFilterController and sets its productsService field. attach
 * resolves the ProductsService binding through the Linker, and getDependencies reports it as a
 * members dependency. get builds the object with its no-arg constructor, then injectMembers
 * assigns the field, so attach must run before get or injectMembers.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.network.retrofit.ProductsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a object's inject method.
 */
public final class SortAndFilterController$$InjectAdapter extends
        Binding<SortAndFilterController> implements
        Provider<SortAndFilterController>, MembersInjector<SortAndFilterController> {
    private Binding<ProductsService> productsService;

    public SortAndFilterController$$InjectAdapter() {
        // Passes the provide key and the members key; false marks the binding as not a singleton.
        super("com.beltanix.v2.ui.category.SortAndFilterController", "members/com.beltanix.v2.ui.category.SortAndFilterController", false,
                SortAndFilterController.class);
    }

    @Override
    public void attach(Linker linker) {
        productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", SortAndFilterController.class,
                getClass().getClassLoader());

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(productsService);
    }

    @Override
    public SortAndFilterController get() {
        SortAndFilterController result = new SortAndFilterController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SortAndFilterController object) {
        // get() on the linked binding supplies the service instance.
        object.productsService = productsService.get();
    }

}
