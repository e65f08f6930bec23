/*
 * Builds and field-injects FtueActivity for a Dagger 1 object graph. attach looks up one binding
 * per dependency by string key, and getDependencies reports them to the graph for cycle checks.
 * injectMembers copies each binding's value into the matching activity field, then hands the
 * object to the BaseActivity members binding. attach must run before get or injectMembers, because
 * every binding field stays null until then.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} for {@link FtueActivity} instances.
 */
public final class FtueActivity$$InjectAdapter extends Binding<FtueActivity> implements Provider<FtueActivity>, MembersInjector<FtueActivity> {
    private Binding<ClientConfigProvider> clientConfigProvider;
    private Binding<ThestralManager> thestralManager;
    private Binding<DeliveryOptions> deliveryOptions;
    private Binding<BooleanPreference> showFtue;
    private Binding<ExpressNotifier> expressNotifier;
    private Binding<UserManager> userManager;
    private Binding<CartManager> cartManager;
    /**
     * Members-only binding for the parent class, fetched with the "members/" key, so the fields
     * BaseActivity declares are injected as well; it is never used to construct anything.
     */
    private Binding<BaseActivity> supertype;

    public FtueActivity$$InjectAdapter() {
        // The provide key and the "members/" key let the graph find this adapter both for creating
        // a FtueActivity and for injecting an existing one; false marks it as not a singleton, so
        // each get builds a new instance.
        super("com.beltanix.v2.ui.account.setup.FtueActivity", "members/com.beltanix.v2.ui.account.setup.FtueActivity", false, FtueActivity.class);
    }

    /**
     * Used internally to link bindings/provides together.
     */
    @Override
    public void attach(Linker linker) {
        clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", FtueActivity.class, getClass().getClassLoader());
        thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", FtueActivity.class, getClass().getClassLoader());
        deliveryOptions = (Binding<DeliveryOptions>) linker.requestBinding("com.beltanix.v2.checkout.DeliveryOptions", FtueActivity.class, getClass().getClassLoader());
        showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", FtueActivity.class, getClass().getClassLoader());
        expressNotifier = (Binding<ExpressNotifier>) linker.requestBinding("com.beltanix.v2.express.ExpressNotifier", FtueActivity.class, getClass().getClassLoader());
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FtueActivity.class, getClass().getClassLoader());
        cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", FtueActivity.class, getClass().getClassLoader());
        // The two extra flags tell the linker that BaseActivity need not declare injected fields
        // and that the binding is allowed to go unused.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FtueActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All eight go into the members-injection set and none into getBindings, because the
        // activity is built with its no-argument constructor and only its fields need these
        // values.
        injectMembersBindings.add(clientConfigProvider);
        injectMembersBindings.add(thestralManager);
        injectMembersBindings.add(deliveryOptions);
        injectMembersBindings.add(showFtue);
        injectMembersBindings.add(expressNotifier);
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(cartManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public FtueActivity get() {
        // A plain constructor with no arguments; the activity itself calls
        // objectGraph.inject(this) in onCreate, which reaches injectMembers without going through
        // get.
        FtueActivity result = new FtueActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FtueActivity object) {
        object.clientConfigProvider = clientConfigProvider.get();
        object.thestralManager = thestralManager.get();
        object.deliveryOptions = deliveryOptions.get();
        object.showFtue = showFtue.get();
        object.expressNotifier = expressNotifier.get();
        object.userManager = userManager.get();
        object.cartManager = cartManager.get();
        // Parent-class fields are filled last, after all seven of this class's own fields.
        supertype.injectMembers(object);
    }

}
