package mk.webfactory.viewbinderadapter;

/**
 * Argument checks of this package.
 */
final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Checks that index is a valid element index of a list or array of the given size.
     */
    static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(desc + " (index " + index + ", size " + size + ")");
        }
        return index;
    }
}
