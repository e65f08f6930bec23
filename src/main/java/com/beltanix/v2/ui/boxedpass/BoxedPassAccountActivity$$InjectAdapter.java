/*
 * Lets a Dagger 1 object graph build and fill a BoxedPassAccountActivity. attach resolves one
 * binding for each injected field, plus BaseActivity's members binding. getDependencies reports
 * all of these as members-injection dependencies. injectMembers copies each binding's current
 * value into the activity's fields and then hands the object to the superclass binding, and get
 * builds a new activity and runs that same injection. attach has to run before get or
 * injectMembers, because until then every binding field is null.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.cart.CartManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as both the provider and the members injector for the activity, and its six binding
 * fields are filled only by attach.
 */
public final class BoxedPassAccountActivity$$InjectAdapter extends Binding<BoxedPassAccountActivity> implements Provider<BoxedPassAccountActivity>, MembersInjector<BoxedPassAccountActivity> {
    private Binding<BoxedPassManager> boxedPassManager;
    private Binding<UserManager> userManager;
    private Binding<EventBus> bus;
    private Binding<CategoryManager> categoryManager;
    private Binding<CartManager> cartManager;
    private Binding<BaseActivity> supertype;

    public BoxedPassAccountActivity$$InjectAdapter() {
        // The first key is the provide key and the second is the members key; false marks the
        // binding as not singleton, and the activity class is recorded as the requester.
        super("com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity", "members/com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity", false, BoxedPassAccountActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        boxedPassManager = (Binding<BoxedPassManager>)linker.requestBinding("com.beltanix.manager.BoxedPassManager", BoxedPassAccountActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", BoxedPassAccountActivity.class, getClass().getClassLoader());
        bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", BoxedPassAccountActivity.class, getClass().getClassLoader());
        categoryManager = (Binding<CategoryManager>)linker.requestBinding("com.beltanix.v2.category.CategoryManager", BoxedPassAccountActivity.class, getClass().getClassLoader());
        cartManager = (Binding<CartManager>)linker.requestBinding("com.beltanix.cart.CartManager", BoxedPassAccountActivity.class, getClass().getClassLoader());
        // The members/ prefix asks for BaseActivity's field injector rather than a provider of it,
        // and the extra false, true arguments are Linker.requestBinding's mustHaveInjections and
        // library flags.
        supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxedPassAccountActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six go into the members set and none into getBindings, because the activity comes
        // from its no-argument constructor and only its fields take injected values.
        injectMembersBindings.add(boxedPassManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(categoryManager);
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public BoxedPassAccountActivity get() {
        BoxedPassAccountActivity result = new BoxedPassAccountActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BoxedPassAccountActivity object) {
        object.boxedPassManager = boxedPassManager.get();
        object.userManager = userManager.get();
        object.bus = bus.get();
        object.categoryManager = categoryManager.get();
        object.cartManager = cartManager.get();
        // Superclass fields are filled after this class's five fields, and each get() above
        // resolves its value from the graph at the moment of injection.
        supertype.injectMembers(object);
    }
}
