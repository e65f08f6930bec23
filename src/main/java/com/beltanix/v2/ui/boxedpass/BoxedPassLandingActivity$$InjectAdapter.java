package com.beltanix.v2.ui.boxedpass;

import com.beltanix.manager.BoxedPassManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that provides and injects {@link BoxedPassLandingActivity}.
 */
public final class BoxedPassLandingActivity$$InjectAdapter extends Binding<BoxedPassLandingActivity> implements Provider<BoxedPassLandingActivity>, MembersInjector<BoxedPassLandingActivity> {
    /**
     * Dependency bindings, resolved once in attach and read on every injectMembers call.
     */
    private Binding<BoxedPassManager> boxedPassManager;
    private Binding<UserManager> userManager;
    private Binding<EventBus> bus;
    private Binding<BaseActivity> supertype;

    public BoxedPassLandingActivity$$InjectAdapter() {
        // The binding is keyed both by class name and by the members/ name. NOT_SINGLETON means
        // each get returns a new activity.
        super("com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity", "members/com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity", NOT_SINGLETON, BoxedPassLandingActivity.class);
    }

    /**
     * Used internally to link bindings/provides together.
     *
     * @param linker needed to link this {@code Binding} to be able to inject its dependencies.
     */
    @Override
    public void attach(Linker linker) {
        boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", BoxedPassLandingActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxedPassLandingActivity.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxedPassLandingActivity.class, getClass().getClassLoader());
        // The members/ key injects the fields declared on BaseActivity, which this class does not
        // declare itself.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxedPassLandingActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Adds the bindings needed for member injection to {@code injectMembersBindings}.
     *
     * @param getBindings           set of bindings that should be injected when calling {@link #get}.
     * @param injectMembersBindings set of bindings that should be injected when calling {@link #injectMembers}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only member bindings are listed, because get builds the instance with the no-argument
        // constructor and has no constructor dependencies.
        injectMembersBindings.add(boxedPassManager);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully injected instance of this binding.
     *
     * @return a fully injected instance.
     */
    @Override
    public BoxedPassLandingActivity get() {
        BoxedPassLandingActivity result = new BoxedPassLandingActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the supplied instance using the following members' bindings. This
     * requires this adapter is linked using {@link #attach}.
     *
     * @param object object into which members are injected.
     */
    @Override
    public void injectMembers(BoxedPassLandingActivity object) {
        // These names must match the activity's @Inject fields, which are package-private so this
        // class can assign them. Superclass fields are injected after the activity's own.
        object.boxedPassManager = boxedPassManager.get();
        object.userManager = userManager.get();
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
