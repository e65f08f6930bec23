/*
 * Wraps a bundle response's data object and gives BUNDLE_MAPPER, an Rx function that pulls the
 * bundle out of it.
 */
package com.beltanix.model.bundles;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class BXBundleEntityData extends BXBaseObject {

    private BundleData data;

    /**
     * Unwraps data.bundle. A response without a data object throws NullPointerException here.
     */
    public static final Func1<BXBundleEntityData, BXBundle> BUNDLE_MAPPER = new Func1<BXBundleEntityData, BXBundle>() {
        @Override
        public BXBundle call(BXBundleEntityData data) {
            // A present data object with no bundle yields null.
            return data.data.bundle;
        }
    };

    public BundleData getData() {
        return data;
    }
}
