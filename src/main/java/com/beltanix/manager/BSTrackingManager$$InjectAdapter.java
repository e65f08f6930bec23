/*
 * Supplies BSTrackingManager to the Dagger object graph through its package-private constructor.
 * attach asks the linker for the BoxedService, ZipCode and ThestralManager bindings by their
 * unqualified type keys. getDependencies reports all three as construction dependencies, and get
 * resolves each and passes them in constructor order.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.beltanix.manager.BSTrackingManager}
 *
 */
public final class BSTrackingManager$$InjectAdapter extends Binding<BSTrackingManager>
        implements Provider<BSTrackingManager> {

    private Binding<BoxedService> service;
    private Binding<ZipCode> zipCode;
    private Binding<ThestralManager> thestralManager;

    public BSTrackingManager$$InjectAdapter() {
        super(
                "com.beltanix.manager.BSTrackingManager",
                "members/com.beltanix.manager.BSTrackingManager",
                true, // singleton
                BSTrackingManager.class);
    }

    @Override
    public void attach(Linker linker) {
        service = (Binding<BoxedService>) linker.requestBinding(
                "com.beltanix.network.retrofit.BoxedService",
                BSTrackingManager.class,
                getClass().getClassLoader());
        zipCode = (Binding<ZipCode>) linker.requestBinding(
                "com.beltanix.v2.checkout.ZipCode",
                BSTrackingManager.class,
                getClass().getClassLoader());
        thestralManager = (Binding<ThestralManager>) linker.requestBinding(
                "com.beltanix.manager.ThestralManager",
                BSTrackingManager.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(
            Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into injectMembersBindings and no members injector is implemented, since
        // the manager has no injected fields.
        getBindings.add(service);
        getBindings.add(zipCode);
        getBindings.add(thestralManager);
    }

    @Override
    public BSTrackingManager get() {
        // attach must have run first or these bindings are still null; each construction also
        // subscribes the new manager to foreground events.
        return new BSTrackingManager(service.get(), zipCode.get(), thestralManager.get());
    }
}
