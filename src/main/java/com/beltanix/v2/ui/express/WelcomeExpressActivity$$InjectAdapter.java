package com.beltanix.v2.ui.express;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.  When used with the {@link javax.inject.Inject}
 * annotation on a field, this binding can inject fields into types that have no {@code @Inject}
 * annotation on their constructors.
 *
 * <p>A members injection is strictly a convenience for injecting the immediate fields and methods
 * of an existing instance. This user's code must instantiate the instance before injection.
 * Injecting the instance's fields creates a transitive explosion of injections that all must be
 * known to the injector ahead of time.
 */
public final  class WelcomeExpressActivity$$InjectAdapter extends Binding<WelcomeExpressActivity> implements Provider<WelcomeExpressActivity>, MembersInjector<WelcomeExpressActivity> {
    private Binding<CategoryManager> categoryManager;
    private Binding<BXWarehouseManager> warehouseManager;
    private Binding<com.beltanix.v2.ui.common.BaseActivity> supertype;

    public WelcomeExpressActivity$$InjectAdapter() {
        // Registered under both its provides key and its members key. The false flag marks it as
        // not a singleton.
        super("com.beltanix.v2.ui.express.WelcomeExpressActivity", "members/com.beltanix.v2.ui.express.WelcomeExpressActivity", false, WelcomeExpressActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", WelcomeExpressActivity.class, getClass().getClassLoader());
        warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", WelcomeExpressActivity.class, getClass().getClassLoader());
        // BaseActivity is requested by members key, so the superclass's injected fields are filled
        // as well.
        supertype = (Binding<com.beltanix.v2.ui.common.BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", WelcomeExpressActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies for bindings/providers.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members-injection dependencies. Nothing is needed to construct the
        // activity, so getBindings stays empty.
        injectMembersBindings.add(categoryManager);
        injectMembersBindings.add(warehouseManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(WelcomeExpressActivity object) {
        // This class's own fields are set first, then the superclass's fields through the
        // supertype binding.
        object.categoryManager = categoryManager.get();
        object.warehouseManager = warehouseManager.get();
        supertype.injectMembers(object);
    }

    /**
     * Returns an instance of {@code T}, also performing any
     * {@link javax.inject.Inject} member injections. 
     */
    @Override
    public WelcomeExpressActivity get() {
        // Builds the instance with the no-arg constructor, then injects its members.
        WelcomeExpressActivity result = new WelcomeExpressActivity();
        injectMembers(result);
        return result;
    }

}
