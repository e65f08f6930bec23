/*
 * Lets the dependency injector fill HomeFeaturedWhereIsMyOrder's five injected fields and then run
 * whatever member injection ConstraintLayout has. attach must run first. It looks up a binding for
 * each field type by its class-name key and keeps them in the fields. getDependencies reports all
 * six as members-injection dependencies so the linker resolves them, and injectMembers then copies
 * one instance from each binding onto the target view.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.product.ProductViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HomeFeaturedWhereIsMyOrder$$InjectAdapter extends Binding<HomeFeaturedWhereIsMyOrder> implements MembersInjector<HomeFeaturedWhereIsMyOrder> {
    private Binding<ProductViewer> productViewer;
    private Binding<UserManager> userManager;
    private Binding<StringFetcher> stringFetcher;
    private Binding<ResourceFetcher> resourceFetcher;
    private Binding<PriceTemplate> priceTemplate;

    private Binding<ConstraintLayout> supertype;

    public HomeFeaturedWhereIsMyOrder$$InjectAdapter() {
        // The null provide key and the members/ key register this binding only for injecting into
        // an existing instance, not for constructing one; false marks it as not a singleton.
        super(null, "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedWhereIsMyOrder", false, HomeFeaturedWhereIsMyOrder.class);
    }

    @Override public void attach(Linker linker) {
        // Each lookup is keyed by the fully qualified type name and passes this view class as the
        // requester, so a missing binding is reported against it.
        productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader());
        stringFetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader());
        resourceFetcher = (Binding<ResourceFetcher>) linker.requestBinding("com.beltanix.util.ResourceFetcher", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader());
        priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader());
        // The superclass is looked up under its members key as a library binding with no required
        // injections, so a ConstraintLayout without injected fields still links.
        supertype = (Binding<ConstraintLayout>) linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", HomeFeaturedWhereIsMyOrder.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(productViewer);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(stringFetcher);
        injectMembersBindings.add(resourceFetcher);
        injectMembersBindings.add(priceTemplate);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(HomeFeaturedWhereIsMyOrder object) {
        object.productViewer = productViewer.get();
        object.userManager = userManager.get();
        object.stringFetcher = stringFetcher.get();
        object.resourceFetcher = resourceFetcher.get();
        object.priceTemplate = priceTemplate.get();
        // Superclass members are injected after this class's own fields.
        supertype.injectMembers(object);
    }
}
