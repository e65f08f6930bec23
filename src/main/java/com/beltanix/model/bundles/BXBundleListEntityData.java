/*
 * Holds the bundle list response and its data wrapper, whose list is set once at construction.
 */
package com.beltanix.model.bundles;

import com.beltanix.model.BXBaseObject;

import java.util.List;

/**
 * The bundle list response: {@code {data: {bundles: [...]}}}.
 */
public final class BXBundleListEntityData extends BXBaseObject {

    private BundleListData data;

    public BundleListData getData() {
        return data;
    }

    public static final class BundleListData {
        public final List<BXBundle> bundles;

        public BundleListData(List<BXBundle> bundles) {
            // Keeps the caller's list itself, so later changes to that list show through.
            this.bundles = bundles;
        }
    }
}
