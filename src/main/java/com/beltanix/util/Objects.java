package com.beltanix.util;

/**
 * Null-safe object helpers.
 */
public final class Objects {

    private Objects() {
    }

    /**
     * True when both are null, or when a.equals(b).
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Like {@link #equals(Object, Object)}, but two nulls are not equal: true only when both are
     * non-null and equal.
     */
    public static boolean equalsNonNull(Object a, Object b) {
        return a != null && b != null && a.equals(b);
    }

    /**
     * The object's hash code, or 0 for null.
     */
    public static int hashCode(Object o) {
        return o != null ? o.hashCode() : 0;
    }

    /**
     * Compares two values in natural order; null sorts before any value, and two nulls are equal.
     */
    public static <T extends Comparable<? super T>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
