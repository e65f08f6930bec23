/*
 * Runs a Runnable when a menu item with a fixed id is clicked. The home factories bind it to the
 * platform's home id, and one of them first turns on the action bar's up and home display.
 */
package com.beltanix.v2.ui.menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

public class RunnableBuiltInAction implements BuiltInMenuAction {

    //region Variables

    private final int itemId;
    private final Runnable onClick;

    //endregion

    //region Constructors

    public RunnableBuiltInAction(final int itemId, final Runnable onClick) {
        this.itemId = itemId;
        this.onClick = onClick;
    }

    //endregion

    //region Factory Methods

    public static RunnableBuiltInAction home(final ActionBar actionBar, final Runnable runnable) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        return home(runnable);
    }

    public static RunnableBuiltInAction home(final Runnable runnable) {
        return new RunnableBuiltInAction(android.R.id.home, runnable);
    }

    //endregion

    //region BuiltInMenuAction

    @Override
    public final boolean handleMenuItemClick(final MenuItem item) {
        // Any other id returns false, so a composite can offer the click to the next action.
        if (itemId != item.getItemId()) {
            return false;
        }
        onClick.run();
        return true;
    }

    /**
     * Adds nothing, since it only reacts to an item id already in the menu.
     */
    @Override
    public void onAttachedToMenu(final Menu menu) {

    }

    //endregion
}
