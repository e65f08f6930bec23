package mk.webfactory.viewbinderadapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The item classes a {@link TypeViewBinder} binds, in the order they were added.
 * <pre>SupportedTypes.newBuilder().add(A.class).add(B.class).build()</pre>
 */
public final class SupportedTypes<T> {

    /** The number of supported classes. */
    public final int count;
    /** The supported classes. */
    public final List<Class<? extends T>> types;

    private SupportedTypes(List<Class<? extends T>> types) {
        this.types = Collections.unmodifiableList(types);
        this.count = types.size();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<Class<?>> types = new ArrayList<>(2);

        /**
         * Adds a class; a class added twice is kept once.
         */
        public Builder add(Class<?> type) {
            Preconditions.checkNotNull(type);
            if (!types.contains(type)) {
                types.add(type);
            }
            return this;
        }

        /**
         * The supported types, typed for the binder that returns them.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> SupportedTypes<T> build() {
            return new SupportedTypes<T>((List) new ArrayList<>(types));
        }
    }
}
