/*
 * Supplies PrivacyInfoManager to the Dagger 1 graph by constructor injection. attach resolves
 * bindings for BoxedService, EventBus and UserManager, getDependencies reports them, and get
 * passes their values to the constructor in that order.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for {@link PrivacyInfoManager}
 */
public final class PrivacyInfoManager$$InjectAdapter extends Binding<PrivacyInfoManager>
                        implements Provider<PrivacyInfoManager>
{
    // Inject adapter's fields.
    private Binding<BoxedService> service;
    private Binding<EventBus> bus;
    private Binding<UserManager> userManager;

    public PrivacyInfoManager$$InjectAdapter()
    {
        super("com.beltanix.manager.PrivacyInfoManager",
             "members/com.beltanix.manager.PrivacyInfoManager", true,
              PrivacyInfoManager.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
            // Binding the class' dependencies.
            service = (Binding<BoxedService>)linker.requestBinding("com.beltanix.network.retrofit.BoxedService", PrivacyInfoManager.class, getClass().getClassLoader());
            bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", PrivacyInfoManager.class, getClass().getClassLoader());
            userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", PrivacyInfoManager.class, getClass().getClassLoader());
    }


    /**
     * Only constructor dependencies are reported; injectMembersBindings stays empty because no
     * fields are injected.
     */
    @Override
    public void getDependencies(
        Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Injecting directly into the constructor parameters.
        getBindings.add(service);
        getBindings.add(bus);
        getBindings.add(userManager);
    }


    /**
     * attach must have run first, otherwise the three bindings are null; each call constructs a
     * fresh instance.
     */
    @Override
    public PrivacyInfoManager get()
    {
        // Create the object.
        PrivacyInfoManager result = new PrivacyInfoManager(
            service.get(), bus.get(), userManager.get());
        return result;
    }

}
