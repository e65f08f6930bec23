/*
 * Presenter for a single FloatingActionButton. Callers set a Config holding an icon, a click
 * action and a show flag, and update() applies it whenever a view is taken or the config changes.
 * While no view is attached, the config is only stored and is applied on the next onTakeView.
 * clearConfig resets to the hidden state only when passed a config equal to the current one, so
 * one screen clearing its config leaves a newer config from another screen in place.
 */
package com.beltanix.v2.ui.common;

import android.view.View;

import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dagger.Provides;

import javax.inject.Singleton;

import rx.functions.Action0;

public final class FabOwner extends ViewPresenter<FloatingActionButton> {
    /**
     * Starts hidden until some caller supplies a Config that passes shouldShow.
     */
    private Config config = Config.NO_SHOW;

    @dagger.Module(
            library = true
    )
    public static class FabModule {
        @Provides
        @Singleton
        FabOwner provideActionBarOwner() {
            return new FabOwner();
        }
    }

    @Override
    protected void onTakeView(FloatingActionButton fab) {
        update();
    }

    @Override
    protected void onDropView() {

    }

    public View getFloatingView() {
        return getView();
    }

    public void setConfig(Config config) {
        this.config = config;
        update();
    }

    public void clearConfig(Config config) {
        if (Objects.equals(this.config, config)) {
            this.config = Config.NO_SHOW;
            update();
        }
    }

    private void update() {
        if (!hasView()) {
            // Nothing to draw yet. The stored config is applied when onTakeView calls update.
            return;
        }
        FloatingActionButton fab = getView();
        Config config = this.config;

        if (!Config.shouldShow(config)) {
            fab.hide();
            // Clearing the listener keeps a hidden button from still running the previous config's
            // action.
            fab.setOnClickListener(null);
            return;
        }

        fab.setImageResource(config.icon);
        // A new listener is built on each update, so the button always runs the action of the
        // config applied last.
        fab.setOnClickListener(new FabClickListener(config.action));
        fab.show();
    }

    private static class FabClickListener implements View.OnClickListener {
        private final Action0 action;

        public FabClickListener(Action0 action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            action.call();
        }
    }

    public static class Config {
        /**
         * Fails shouldShow on all three counts: the show flag is false, the icon is 0 and the
         * action is null.
         */
        public static final Config NO_SHOW = new Config(false, 0, null);

        public final boolean show;
        public final int icon;
        public final Action0 action;

        public Config(int icon, Action0 action) {
            this(true, icon, action);
        }

        public Config(boolean show, int icon, Action0 action) {
            this.show = show;
            this.icon = icon;
            this.action = action;
        }

        static boolean shouldShow(Config config) {
            // All four checks must hold. For example, a config with show true and a valid action
            // but icon 0 still hides the button.
            return config != null && config.show && config.icon != 0 && config.action != null;
        }
    }
}
