/*
 * Describes the activity's nested Dagger module to the object graph: it may inject the activity
 * and BoxedPassBonusView, it has no static injections and it includes no other modules.
 */
package com.beltanix.v2.ui.boxedpass;

import dagger.internal.ModuleAdapter;

public final class BoxedPassAccountActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxedPassAccountActivity.Module> {
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity", "members/com.beltanix.v2.ui.boxedpass.BoxedPassBonusView", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public BoxedPassAccountActivity$Module$$ModuleAdapter() {
        super(BoxedPassAccountActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }
}
