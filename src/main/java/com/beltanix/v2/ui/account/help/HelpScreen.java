/*
 * Declares the help screen for the app's Screen contract. It supplies the title from a string
 * resource, inflates help_view, names the toolbar view id, and provides a Dagger module for
 * HelpView.
 */
package com.beltanix.v2.ui.account.help;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

public class HelpScreen implements Screen.FromLayout, Screen.HasTitle, Screen.HasToolbar, Screen.WithModule {
    @Override
    public String screenTitle(final Context context) {
        return context.getString(R.string.home_menu_help);
    }

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(final Context context) {
        return R.layout.help_view;
    }

    @Override
    public int screenToolbarId() {
        return R.id.toolbar;
    }

    /**
     * complete = false lets HelpView's injected dependencies come from other modules in the graph
     * instead of this empty one.
     */
    @dagger.Module(injects = HelpView.class, complete = false)
    static class Module {
    }
}
