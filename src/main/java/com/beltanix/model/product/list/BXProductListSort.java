package com.beltanix.model.product.list;

import java.io.Serializable;

/**
 * A sort order offered for product lists: the name shown and the sort key sent with list
 * requests. Sorts with the same key and name are equal.
 */
public final class BXProductListSort implements Serializable {

    private static final long serialVersionUID = 8013260734520928351L;

    private String displayName;
    private String sort;

    public String getDisplayName() {
        return displayName;
    }

    public String getSort() {
        return sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BXProductListSort that = (BXProductListSort) o;
        return java.util.Objects.equals(sort, that.sort) && java.util.Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(sort, displayName);
    }
}
