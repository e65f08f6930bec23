package com.beltanix.v2.ui.checkout.review;

import com.beltanix.util.ThumborHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.MembersInjector} implementation for {@link com.beltanix.v2.ui.checkout.review.CartPopupItemView}.
 *
 */
public final class CartPopupItemView$$InjectAdapter extends Binding<CartPopupItemView> implements MembersInjector<CartPopupItemView> {
    /**
     * Resolved in attach and null until then.
     */
    private Binding<ThumborHelper> thumborHelper;

    public CartPopupItemView$$InjectAdapter() {
        // The "members/" key marks a binding that only injects fields: it has no provide key and
        // is not a singleton.
        super(null, "members/com.beltanix.v2.ui.checkout.review.CartPopupItemView", false, CartPopupItemView.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        thumborHelper = (Binding<ThumborHelper>)linker.requestBinding("com.beltanix.util.ThumborHelper", CartPopupItemView.class, getClass().getClassLoader());
    }

    /**
     * Used internally to get dependencies of a member injector.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The field binding goes in the members set only, since the view has no injected
        // constructor.
        injectMembersBindings.add(thumborHelper);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(CartPopupItemView object) {
        // attach must have run first. The field must stay non-private so this class in the same
        // package can assign it.
        object.thumborHelper = thumborHelper.get();
    }
}
