package mk.webfactory.viewbinderadapter;

/**
 * For binding items whose support is decided per item at runtime.
 */
public interface DynamicTypeViewBinder<Holder extends BinderViewHolder,Type> extends ViewBinder<Holder,Type> {

    /**
     * Whether this {@code DynamicTypeViewBinder} can create {@code ViewHolder}s and/or bind
     * the given item.
     * @param item - the item to check
     * @return - True if {@code DynamicTypeViewBinder} can create views for the given item.
     */
    <SubType extends Type> boolean isSupportedForBind(SubType item);
}
