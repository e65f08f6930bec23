/*
 * Describes the activity's Dagger module at run time: which keys it may inject, and a single
 * binding that hands out the module's presenter scope. getBindings registers that binding under
 * the ViewPresenterScope key, and each request reaches the module instance through the provides
 * adapter.
 */
package com.beltanix.v2.ui.express;

import com.beltanix.v2.ViewPresenterScope;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link com.beltanix.v2.ui.express.WelcomeExpressActivity.Module}.
 */
public final class WelcomeExpressActivity$Module$$ModuleAdapter extends ModuleAdapter<WelcomeExpressActivity.Module> {
    /**
     * Keys prefixed with members/ name members injection of a type, as opposed to the plain
     * class-name key used for provided instances.
     */
    private static final String[] INJECTS = { "members/com.beltanix.v2.ui.express.WelcomeExpressActivity", "members/com.beltanix.v2.ViewPresenterScope", };
    private static final Class<?>[] STATIC_INJECTIONS = {  };
    private static final Class<?>[] INCLUDES = {  };

    public WelcomeExpressActivity$Module$$ModuleAdapter() {
        super(WelcomeExpressActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override public void getBindings(BindingsGroup map, WelcomeExpressActivity.Module module) {
        map.contributeProvidesBinding("com.beltanix.v2.ViewPresenterScope", new ProvidePresenterScopeProvidesAdapter(module));
    }

    /**
     * Provides method for com.beltanix.v2.ui.express.WelcomeExpressActivity.Module.providePresenterScope().
     */
    public static final class ProvidePresenterScopeProvidesAdapter extends ProvidesBinding<ViewPresenterScope> implements Provider<ViewPresenterScope> {
        private final WelcomeExpressActivity.Module module;

        public ProvidePresenterScopeProvidesAdapter(WelcomeExpressActivity.Module module) {
            super("com.beltanix.v2.ViewPresenterScope", false, "com.beltanix.v2.ui.express.WelcomeExpressActivity.Module", "providePresenterScope");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public ViewPresenterScope get() {
            // Delegates to the module each time get is called, so it returns whatever scope the
            // activity holds at that moment.
            return module.providePresenterScope();
        }
    }
}
