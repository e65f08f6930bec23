/*
 * Supplies MembershipManager to the Dagger 1 object graph through constructor injection. The
 * linker first calls attach to resolve one binding per constructor dependency. It then reads those
 * bindings back through getDependencies. Only after that may get run: it pulls the current value
 * from each binding and passes them to the constructor in its declared parameter order. Nothing is
 * injected into members after construction, so the eight bindings are the adapter's only state.
 */
package com.beltanix.manager;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.storage.Storage;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation for {@link MembershipManager}
 */
public final class MembershipManager$$InjectAdapter extends Binding<MembershipManager>
                        implements Provider<MembershipManager>
{
    // Inject adapter's fields.
    private Binding<Storage<BXMembership>> storage;
    private Binding<UserManager> userManager;
    private Binding<ThestralManager> thestralManager;
    private Binding<BoxedPassManager> boxedPassManager;
    private Binding<CartManager> cartManager;
    private Binding<BoxedService> service;
    private Binding<ClientConfigProvider> clientConfigProvider;
    private Binding<EventBus> bus;

    public MembershipManager$$InjectAdapter()
    {
        super("com.beltanix.manager.MembershipManager",
             "members/com.beltanix.manager.MembershipManager", true,
              MembershipManager.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
            // Binding the class' dependencies.
            storage = (Binding<Storage<BXMembership>>)linker.requestBinding("@javax.inject.Named(value=Membership)/com.beltanix.data.storage.Storage<com.beltanix.model.membership.BXMembership>", MembershipManager.class, getClass().getClassLoader());
            userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", MembershipManager.class, getClass().getClassLoader());
            thestralManager = (Binding<ThestralManager>)linker.requestBinding("com.beltanix.manager.ThestralManager", MembershipManager.class, getClass().getClassLoader());
            boxedPassManager = (Binding<BoxedPassManager>)linker.requestBinding("com.beltanix.manager.BoxedPassManager", MembershipManager.class, getClass().getClassLoader());
            cartManager = (Binding<CartManager>)linker.requestBinding("com.beltanix.cart.CartManager", MembershipManager.class, getClass().getClassLoader());
            service = (Binding<BoxedService>)linker.requestBinding("com.beltanix.network.retrofit.BoxedService", MembershipManager.class, getClass().getClassLoader());
            clientConfigProvider = (Binding<ClientConfigProvider>)linker.requestBinding("com.beltanix.config.ClientConfigProvider", MembershipManager.class, getClass().getClassLoader());
            bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", MembershipManager.class, getClass().getClassLoader());
    }


    /**
     * Reports all eight bindings as constructor dependencies so the graph can link and check them
     * before get is used. injectMembersBindings stays empty because nothing is field-injected.
     */
    @Override
    public void getDependencies(
        Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Injecting directly into the constructor parameters.
        getBindings.add(storage);
        getBindings.add(userManager);
        getBindings.add(thestralManager);
        getBindings.add(boxedPassManager);
        getBindings.add(cartManager);
        getBindings.add(service);
        getBindings.add(clientConfigProvider);
        getBindings.add(bus);
    }


    /**
     * Builds a new instance on every call, and the argument order must follow the
     * MembershipManager constructor. attach must have run first, otherwise these fields are still
     * null.
     */
    @Override
    public MembershipManager get()
    {
        // Create the object.
        MembershipManager result = new MembershipManager(
            storage.get(), userManager.get(), thestralManager.get(), boxedPassManager.get(), cartManager.get(), service.get(), clientConfigProvider.get(), bus.get());
        return result;
    }

}
