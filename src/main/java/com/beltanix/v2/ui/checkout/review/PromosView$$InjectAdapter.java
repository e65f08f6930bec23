/*
 * Dagger members injector for PromosView that fills its promoCodes and boxedPassManager fields.
 * attach asks the linker for a binding for each type by its key string. getDependencies reports
 * both bindings as member-injection dependencies, and injectMembers copies each binding's get()
 * result into the view. attach must therefore run before injectMembers, or the binding fields are
 * still null.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.manager.BoxedPassManager;
import com.beltanix.v2.checkout.PromoCodes;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PromosView$$InjectAdapter extends Binding<PromosView>
        implements MembersInjector<PromosView> {
    private Binding<PromoCodes> promoCodes;
    private Binding<BoxedPassManager> boxedPassManager;

    public PromosView$$InjectAdapter() {
        // The binding is registered under its members key only, without a provide key, is not a
        // singleton, and names PromosView as the class requiring it.
        super(null, "members/com.beltanix.v2.ui.checkout.review.PromosView", false, PromosView.class);
    }

    @Override
    public void attach(Linker linker) {
        // The class loader of this adapter is passed so the linker can resolve the requested type.
        promoCodes = (Binding<PromoCodes>) linker.requestBinding("com.beltanix.v2.checkout.PromoCodes", PromosView.class,
                getClass().getClassLoader());
        boxedPassManager =
                (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", PromosView.class,
                        getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Both bindings are added to the member-injection set and nothing to the get set, because
        // this adapter only injects fields.
        injectMembersBindings.add(promoCodes);
        injectMembersBindings.add(boxedPassManager);
    }

    @Override
    public void injectMembers(PromosView object) {
        // Each field takes the value its linked binding supplies at injection time.
        object.promoCodes = promoCodes.get();
        object.boxedPassManager = boxedPassManager.get();
    }
}
