/*
 * Base for menu contributors: the owner passed to onStart is held until onStop, and the protected
 * accessors give subclasses that owner and its context.
 */
package com.beltanix.v2.ui.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public abstract class MenuAction {

    //region Variables

    private MenuOwner owner;

    //endregion

    //region Interfaces

    public interface MenuOwner {

        void invalidateMenu();

        Context getMenuContext();
    }

    //endregion

    //region MenuAction

    public abstract void addToMenu(Menu menu);

    public abstract void removeFromMenu(Menu menu, MenuItem item);

    public void onStart(final MenuOwner owner) {
        this.owner = owner;
    }

    public void onStop(final MenuOwner owner) {
        this.owner = null;
    }

    public void destroy() {

    }

    //endregion

    //region Protected Methods

    protected final boolean hasMenuOwner() {
        return owner != null;
    }

    /**
     * Throws IllegalStateException outside the onStart to onStop window, so code that may run then
     * checks hasMenuOwner first.
     */
    protected final MenuOwner getMenuOwner() {
        if (owner == null) {
            throw new IllegalStateException();
        }
        return owner;
    }

    /**
     * Has the same precondition as getMenuOwner.
     */
    protected final Context getContext() {
        return getMenuOwner().getMenuContext();
    }

    //endregion
}
