package mk.webfactory.viewbinderadapter;

/**
 * A {@link ViewBinder} chosen by the exact class of the item: it binds every item whose class is
 * one of its {@link SupportedTypes}.
 */
public interface TypeViewBinder<Holder extends BinderViewHolder, Type> extends ViewBinder<Holder, Type> {

    /**
     * @return the item classes this binder creates and binds views for; must not be empty.
     */
    SupportedTypes<? extends Type> getSupportedTypes();
}
