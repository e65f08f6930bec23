/*
 * Adds one menu item built from a title, an icon and a show-as-action flag, and runs doClick when
 * it is tapped, but only while a MenuOwner is attached. If addToMenu is called before onStart, the
 * menu is kept and the item is added once onStart supplies an owner. onStop, or a removeFromMenu
 * for that same menu, drops the pending add. Subclasses supply the title resource, the icon and
 * the click behavior.
 */
package com.beltanix.v2.ui.menu;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.StringRes;

import timber.log.Timber;

public abstract class AbsCommonAction extends MenuAction {

    //region Variables

    private Menu addToMenuOnStart;

    /**
     * Returning false when no owner is attached leaves the click unhandled, so doClick never runs
     * without a context.
     */
    private final MenuItem.OnMenuItemClickListener onClick = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final android.view.MenuItem item) {
            if (hasMenuOwner()) {
                doClick(item);
                return true;
            }
            return false;
        }
    };

    //endregion

    //region MenuAction

    @Override
    public final void addToMenu(final Menu menu) {
        if (!hasMenuOwner()) {
            Timber.i("%s will be added to menu after a MenuOwner is attached.",
                    getClass().getSimpleName());
            // Only the latest menu is kept, so a second early call replaces the first.
            addToMenuOnStart = menu;
            return;
        }
        addMenuItem(menu);
    }

    @Override
    public void removeFromMenu(final Menu menu, final MenuItem menuItem) {
        // With no owner the item was never added, so cancelling the pending add is the whole
        // removal.
        if (!hasMenuOwner() && addToMenuOnStart == menu) {
            Timber.i("%s pending add to menu is cancelled.",
                    getClass().getSimpleName());
            addToMenuOnStart = null;
            return;
        }
        removeMenuItem(menu, menuItem);
    }

    @Override
    public void onStart(final MenuOwner owner) {
        // super.onStart must run first: without an owner, addToMenu would store the menu again and
        // the next line would then clear it, losing the item.
        super.onStart(owner);
        if (addToMenuOnStart != null) {
            addToMenu(addToMenuOnStart);
            addToMenuOnStart = null;
        }
    }

    @Override
    public void onStop(final MenuOwner owner) {
        super.onStop(owner);
        addToMenuOnStart = null;
    }

    //endregion

    //region AbsCommonAction

    protected MenuItem addMenuItem(final Menu menu) {
        final MenuItem menuItem;
        menuItem = menu.add(getTitle())
                .setIcon(icon())
                .setOnMenuItemClickListener(onClick);
        menuItem.setShowAsAction(showAsAction());
        return menuItem;
    }

    protected void removeMenuItem(final Menu menu, final MenuItem menuItem) {
        menu.removeItem(menuItem.getItemId());
    }

    protected String getTitle() {
        return getMenuOwner().getMenuContext().getString(getTitleRes());
    }

    @StringRes
    protected int getTitleRes() {
        return 0;
    }

    protected Drawable icon() {
        return null;
    }

    protected int showAsAction() {
        return MenuItem.SHOW_AS_ACTION_ALWAYS;
    }

    protected abstract void doClick(MenuItem item);

    //endregion
}
