/*
 * Describes FtueActivity.Module to Dagger. It lists FtueActivity's members key as the only
 * injection target, with no static injections, no included modules and no provider methods.
 */
package com.beltanix.v2.ui.account.setup;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link FtueActivity.Module}.
 */
public final class FtueActivity$Module$$ModuleAdapter extends ModuleAdapter<FtueActivity.Module> {
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.FtueActivity", };

    private static final Class<?>[] STATIC_INJECTIONS = {};

    private static final Class<?>[] INCLUDES = {};

    public FtueActivity$Module$$ModuleAdapter() {
        super(FtueActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

}
