/*
 * Describes the landing activity's nested Dagger module to the runtime.
 */
package com.beltanix.v2.ui.boxedpass;

import dagger.internal.ModuleAdapter;

/**
 * Adapter describing the injections of {@code BoxedPassLandingActivity.Module}.
 */
public final class BoxedPassLandingActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxedPassLandingActivity.Module> {
    /**
     * Keys carry the members/ prefix used by members-injection bindings, such as the one the
     * activity's inject adapter is constructed with.
     */
    private static final String[] INJECTS = {
            "members/com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity",
            "members/com.beltanix.v2.ui.boxedpass.BoxedPassTierView"
    };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[]{
    };
    private static final Class<?>[] INCLUDES = new Class<?>[]{
    };

    public BoxedPassLandingActivity$Module$$ModuleAdapter() {
        // The arguments follow ModuleAdapter's order: no static injections, overrides off, no
        // includes, complete on, library off.
        super(BoxedPassLandingActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }
}
