package mk.webfactory.viewbinderadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

/**
 * Delegates view type resolution, {@code ViewHolder} creation and binding to registered
 * {@link TypeViewBinder}s (matched by item class) and {@link DynamicTypeViewBinder}s (matched per item).
 * <p>View types of type binders come first, followed by those of dynamic binders, all shifted by the
 * configured offset.</p>
 */
public final class ViewBinderAdapter {

    private final int typesOffset;

    private final ArrayMap<Class, TypeViewBinder> typeBinders;
    private final ArrayList<DynamicTypeViewBinder> dynamicBinders;

    /**
     * Construct a new ViewBinderAdapter with a view type offset of 0.
     * @see TypeViewBinder
     */
    public ViewBinderAdapter() {
        this(0);
    }

    public ViewBinderAdapter(final int typesOffset) {
        if (typesOffset < 0) {
            throw new IllegalArgumentException("Offset must be greater than -1.");
        }
        this.typesOffset = typesOffset;
        typeBinders = new ArrayMap<>(4);
        dynamicBinders = new ArrayList<>(4);
    }

    /**
     * Adds a {@link TypeViewBinder} for each of its supported types.
     * @param viewBinder
     * @return this {@code ViewBinderAdapter}
     */
    public ViewBinderAdapter addViewBinder(TypeViewBinder viewBinder) {
        final SupportedTypes supportedTypes = viewBinder.getSupportedTypes();
        Preconditions.checkNotNull(supportedTypes);
        Preconditions.checkElementIndex(0, supportedTypes.count, "Empty supportedTypes array.");
        for(int i = 0; i < supportedTypes.count; i++) {
            @SuppressWarnings("unchecked") final Class type = (Class) supportedTypes.types.get(i);
            // ArrayMap keeps its keys ordered by hash code, so registering a new class can shift
            // the indexes, and with them the view types, of classes already registered.
            TypeViewBinder old = typeBinders.put(type, viewBinder);
            // When this throws, the new binder has already replaced the old one, and types stored
            // earlier in this loop stay registered.
            if (old != null) {
                throw new IllegalStateException("Multiple TypeViewBinder registered for binding with " + type.getName());
            }
        }
        return this;
    }

    /**
     * Adds a {@link DynamicTypeViewBinder}.
     * @param viewBinder
     * @return this {@code ViewBinderAdapter}
     */
    public ViewBinderAdapter addViewBinder(DynamicTypeViewBinder viewBinder) {
        Preconditions.checkNotNull(viewBinder);
        dynamicBinders.add(viewBinder);
        return this;
    }

    /**
     * @return - The number of all view types, reported by all binders.
     */
    public int getItemViewTypesCount() {
        // This counts supported classes, not binders, so a TypeViewBinder with three types takes
        // three view types.
        return typeBinders.size() + dynamicBinders.size();
    }

    public int getItemViewType(Object item) {
        Preconditions.checkNotNull(item);
        // Only an exact class match is found here. A subclass of a registered type falls through
        // to the dynamic binders.
        int index = typeBinders.indexOfKey(item.getClass());
        if (index < 0) {
            // check for dynamic binder support
            index = findDynamicBinderIndexFor(item);
            if (index < 0) {
                throw new IllegalStateException("No registered ViewBinder for " + item);
            }
            // Means this is a dynamic binder.
            // Dynamic view types follow the view types of all type binders.
            index += typesOffset + typeBinders.size();
        } else {
            index += typesOffset;
        }
        return index;
    }

    private int findDynamicBinderIndexFor(Object item) {
        final int size = dynamicBinders.size();
        for (int i = 0; i < size; i++) {
            // The first matching dynamic binder in registration order wins, and it gives every
            // item it accepts the same view type.
            if (dynamicBinders.get(i).isSupportedForBind(item)) {
                return i;
            }
        }
        return -1;
    }

    public BinderViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewBinder binder = findBinderForType(viewType);
        if (binder == null) {
            throw new IllegalArgumentException("No registered ViewBinder for viewType " + viewType);
        }
        BinderViewHolder holder = binder.createViewHolder(parent, inflater);
        // Stored so bindViewHolder can dispatch without resolving the view type again; a holder
        // not created here has no binder.
        holder.binder = binder;
        return holder;
    }

    private ViewBinder findBinderForType(int viewType) {
        viewType -= typesOffset;
        final int size = typeBinders.size();
        if (viewType >= size) {
            // Check dynamic list.
            viewType -= size;
            if (dynamicBinders.size() <= viewType) {
                return null;
            }
            return dynamicBinders.get(viewType);
        }
        return typeBinders.valueAt(viewType);
    }

    public void bindViewHolder(BinderViewHolder holder, Object item) {
        //noinspection unchecked
        holder.binder.bindViewHolder(holder, item);
    }
}
