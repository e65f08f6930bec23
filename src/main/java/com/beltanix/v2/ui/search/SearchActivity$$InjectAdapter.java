/*
 * Fills a SearchActivity's injected fields from Dagger bindings looked up by string key. The
 * linker first calls attach, which resolves one binding per field plus the BaseActivity members
 * binding. getDependencies then reports all of them as members-injection dependencies, since none
 * feed a constructor. get builds an activity with the no-argument constructor and passes it to
 * injectMembers, which fills the six fields and then delegates to the supertype binding. attach
 * must run before get or injectMembers, because until then every binding field is null.
 */
package com.beltanix.v2.ui.search;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.f2prateek.rx.preferences.Preference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger injection adapter for {@link SearchActivity}.
 * <p>
 * <strong>Note:</strong> This class has been automatically generated from
 * {@code @Inject} annotated fields. Any edits to it
 * <strong>WILL</strong> be overwritten.
 */
public final class SearchActivity$$InjectAdapter extends Binding<SearchActivity>
        implements Provider<SearchActivity>, MembersInjector<SearchActivity> {
    /**
     * One binding per injected field of SearchActivity, each null until attach runs.
     */
    private Binding<ProductViewer> productViewer;
    private Binding<Preference<Boolean>> searchPrefs;
    private Binding<CartManager> cartManager;
    private Binding<CartSharedManager> cartSharedManager;
    private Binding<DeliveryTimeManager> deliveryTimeManager;
    private Binding<MembershipManager> membershipManager;
    /**
     * Members binding for BaseActivity, so the superclass's own injected fields are filled after
     * this class's.
     */
    private Binding<BaseActivity> supertype;

    public SearchActivity$$InjectAdapter() {
        // Passes the provide key, the members key prefixed with members/, a not-singleton flag and
        // the class; get therefore builds a new activity on every call.
        super("com.beltanix.v2.ui.search.SearchActivity", "members/com.beltanix.v2.ui.search.SearchActivity", false, SearchActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        productViewer = (Binding<ProductViewer>) linker.requestBinding("com.beltanix.v2.product.ProductViewer", SearchActivity.class, getClass().getClassLoader());
        // The key carries the @ForSearch qualifier in front of the type, so this resolves the
        // qualified Preference<Boolean> binding rather than any unqualified one.
        searchPrefs = (Binding<Preference<Boolean>>) linker.requestBinding("@com.beltanix.v2.ui.search.ForSearch()/com.f2prateek.rx.preferences.Preference<java.lang.Boolean>", SearchActivity.class, getClass().getClassLoader());
        cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", SearchActivity.class, getClass().getClassLoader());
        cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", SearchActivity.class, getClass().getClassLoader());
        deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", SearchActivity.class, getClass().getClassLoader());
        membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", SearchActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", SearchActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies at run time.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go to injectMembersBindings, and getBindings stays empty, because get uses
        // only the no-argument constructor.
        injectMembersBindings.add(productViewer);
        injectMembersBindings.add(searchPrefs);
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(cartSharedManager);
        injectMembersBindings.add(deliveryTimeManager);
        injectMembersBindings.add(membershipManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SearchActivity get() {
        SearchActivity result = new SearchActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SearchActivity object) {
        object.productViewer = productViewer.get();
        object.searchPrefs = searchPrefs.get();
        object.cartManager = cartManager.get();
        object.cartSharedManager = cartSharedManager.get();
        object.deliveryTimeManager = deliveryTimeManager.get();
        object.membershipManager = membershipManager.get();
        // The superclass fields are injected last, after the six SearchActivity fields.
        supertype.injectMembers(object);
    }

}
