package mk.webfactory.viewbinderadapter;

import java.util.ArrayList;

/**
 * A {@link DynamicTypeViewBinder} that can share Views between multiple {@link SharedViewBinder}s registered.
 * <p>This means that multiple {@link SharedViewBinder}s can use the same ViewHolder implementation to inflate
 * and bind data.</p>
 * <p>Cases for using Shared View Binders:
 * <ul>
 *     <li>You have one layout for your list, but the data for binding comes from different data sources
 *     that do not share one common type or interface that you can rely on.
 *     </li>
 *     <li>
 *         You do not want to use multiple view binders with a single data source because it will muddy
 *         up the {@code ViewBinderAdapter}. However, you want to use the same layout.
 *     </li>
 * </ul>
 * </p>
 */
public abstract class SharedViewDynamicTypeBinder<Holder extends BinderViewHolder> implements
        DynamicTypeViewBinder<Holder,Object> {

    private final ArrayList<SharedViewBinder> binders = new ArrayList<>(2);

    /**
     * Registers a {@link SharedViewBinder} to be used with the {@code Holder} implementation.
     */
    public final void registerSharedViewBinder(SharedViewBinder<Holder, ?> binder) {
        // Null is rejected here because the loops below call every registered binder without
        // checking.
        Preconditions.checkNotNull(binder);
        binders.add(binder);
    }

    /**
     * This is final so the choice of binder always comes from the registered SharedViewBinders;
     * subclasses supply only createViewHolder.
     */
    @Override
    public final void bindViewHolder(Holder viewHolder, Object item) {
        // Binders are tried in registration order and only the first that supports the item binds
        // it, so a narrower binder must be registered before a broader one.
        for (int i = 0; i < binders.size(); i++) {
            SharedViewBinder binder = binders.get(i);
            if (binder.isSupportedForBind(item)) {
                //noinspection unchecked
                binder.bindViewHolder(viewHolder, item);
                return;
            }
        }
        // This is reached when no registered binder accepts the item, including when none are
        // registered.
        throw new IllegalStateException("No registered SharedViewBinder for " + item);
    }

    @Override
    public boolean isSupportedForBind(Object item) {
        // This must stay in step with bindViewHolder: returning true promises that one of the same
        // binders will accept the item when it is bound.
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).isSupportedForBind(item)) {
                return true;
            }
        }
        return false;
    }

    // Similar implementation to TypeViewBinder, but with a few changes:
    //  - Does not provide a View creation method. There is only one View implementation for all binders.
    public interface SharedViewBinder<Holder extends BinderViewHolder, Type> {
        /**
         * Binds the given item to the provided {@code ViewHolder}
         * <p/>
         * The implementation should update the contents of the
         * {@code ViewHolder}.
         * The implementation <strong>can cast</strong> the passed {@code item} to the generic type {@code <Type>}.
         * This will be safe if the implementation has correctly indicated which {@code Type}s it provides <code>ViewHolder</code>s
         * for with the {@link #isSupportedForBind(Object)} method.
         * @param holder The <code>ViewHolder</code> which view contents should be updated
         * @param item The item that should be associated with this <code>ViewHolder</code>.
         * It will be identical to the {@code Object} previously passed to the {@code #isSupportedForBind(Object)} method.
         */
        void bindViewHolder(Holder holder, Type item);

        /**
         * Whether this {@code SharedViewBinder} can bind views to the given item.
         * @param item The item which the <code>SharedViewBinder</code> has to decide can handle.
         * @return <code>true</code> if this <code>SharedViewBinder</code> can be used to bind {@code item}
         */
        boolean isSupportedForBind(Object item);
    }
}
