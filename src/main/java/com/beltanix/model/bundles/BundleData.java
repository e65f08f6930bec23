/*
 * Holds one bundle as a public final field so it can be passed around as a single value.
 */
package com.beltanix.model.bundles;

public class BundleData {
    public final BXBundle bundle;

    public BundleData(BXBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[bundle=" + bundle + "]";
    }
}
