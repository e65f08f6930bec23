package com.beltanix.v2.ui.account;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A binding representation of injections to inject members of type
 * {@link com.beltanix.v2.ui.account.YourAccountView}.
 *
 */
 public final class YourAccountView$$InjectAdapter extends Binding<YourAccountView>
                                                   implements MembersInjector<YourAccountView> {
    private Binding<UserManager> userManager;
    private Binding<ClientConfigProvider> configProvider;
    private Binding<EventBus> bus;
    private Binding<MembershipManager> membershipManager;
    private Binding<BoxTopsManager> boxTopsManager;

    public YourAccountView$$InjectAdapter() {
        // The "members/" key with a null provide key marks an injector that never constructs the
        // view; it only fills the fields of an instance passed in. The false flag means it is not
        // a singleton.
        super(null, "members/com.beltanix.v2.ui.account.YourAccountView", false, YourAccountView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names and must match types bound in the object graph, so
        // renaming or moving a type changes its key.
        userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", YourAccountView.class, getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", YourAccountView.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", YourAccountView.class, getClass().getClassLoader());
        membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", YourAccountView.class, getClass().getClassLoader());
        boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", YourAccountView.class, getClass().getClassLoader());
    }

    /**
     * Adds the {@link dagger.internal.Binding} objects representing the
     * injectable members to the given sets, to allow injections to be
     * linked together properly into an object graph.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members set because injection here is by field only, with no
        // constructor dependencies.
        injectMembersBindings.add(userManager);
        injectMembersBindings.add(configProvider);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(membershipManager);
        injectMembersBindings.add(boxTopsManager);
    }

    /**
     * Injects any {@link javax.inject.Inject} annotated fields in the given
     * instance to satisfy its dependencies.
     *
     * @param object An object instance to be injected.
     */
    @Override
    public void injectMembers(YourAccountView object) {
        // Direct assignment works because the fields are package-private in the same package;
        // making them private would break this.
        object.userManager = userManager.get();
        object.configProvider = configProvider.get();
        object.bus = bus.get();
        object.membershipManager = membershipManager.get();
        object.boxTopsManager = boxTopsManager.get();
    }

}
