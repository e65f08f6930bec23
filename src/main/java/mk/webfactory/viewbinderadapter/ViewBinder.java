package mk.webfactory.viewbinderadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Base class that provides all logic required for the generation of views and the binding of data for
 * one or more Data Types.<br>
 *
 * <p>This is the base class for {@link TypeViewBinder} and {@link DynamicTypeViewBinder}.
 * @see TypeViewBinder
 * @see DynamicTypeViewBinder
 */
interface ViewBinder<Holder extends BinderViewHolder, Type> {

    /**
     * Creates a new {@code ViewHolder} for this binder.
     * @return the created {@code ViewHolder}
     */
    Holder createViewHolder(ViewGroup parent, LayoutInflater inflater);

    /**
     * Binds the given item to the provided {@code ViewHolder}
     *
     * <p>The implementation should update the contents of the {@code ViewHolder}.</p>
     * <p>The implementation <strong>can cast</strong> the passed {@code item} to the generic type {@code <Type>}.
     * This will be safe if the implementation has correctly indicated which {@code Type}s it provides
     * <code>ViewHolder</code>s for.</p>
     * @param holder The <code>ViewHolder</code> which view contents should be updated.
     * @param item The item that should be associated with this <code>ViewHolder</code>.
     * It will be identical to the {@code Object} previously passed to <code>ViewBinderAdapter#getItemViewType(Object)</code>
     * method from which the <code>viewType</code> for its <code>ViewHolder</code> was retrieved.
     */
    void bindViewHolder(Holder holder, Type item);
}
