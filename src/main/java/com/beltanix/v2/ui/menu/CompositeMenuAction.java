/*
 * Groups MenuAction children so they share one owner and one menu. onStart, addToMenu, onStop and
 * destroy go to every child in insertion order, after the composite's own handling. Adding or
 * removing a child asks the attached owner, if any, to invalidate its menu so it is rebuilt with
 * the new set.
 */
package com.beltanix.v2.ui.menu;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public final class CompositeMenuAction extends MenuAction {

    //region Variables

    private ArrayList<MenuAction> actions;

    //endregion

    //region CompositeMenuAction

    public CompositeMenuAction addAction(final MenuAction action) {
        if (action == null) {
            return this;
        }
        if (actions == null) {
            actions = new ArrayList<>(4);
        }
        actions.add(action);
        // A child added after the composite has started is started at once, so it gets the owner
        // it would otherwise have missed.
        if (hasMenuOwner()) {
            action.onStart(getMenuOwner());
        }
        invalidateMenu();
        return this;
    }

    public CompositeMenuAction removeAction(final MenuAction action) {
        if (action == null || actions == null) {
            return this;
        }
        if (actions.contains(action)) {
            // Only the first equal entry is removed.
            actions.remove(action);
        }
        invalidateMenu();
        return this;
    }

    //endregion

    //region Private Methods

    private void invalidateMenu() {
        if (hasMenuOwner()) {
            getMenuOwner().invalidateMenu();
        }
    }

    //endregion

    //region MenuAction

    @Override
    public void onStart(final MenuOwner owner) {
        // super runs first so the composite holds the owner before its children receive it.
        super.onStart(owner);
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).onStart(owner);
        }
    }

    @Override
    public void addToMenu(final Menu menu) {
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).addToMenu(menu);
        }
    }

    @Override
    public void removeFromMenu(final Menu menu, final MenuItem menuItem) {
        if (actions == null) {
            return;
        }
        // Each child removes by the item ID, which items may share, so the loop stops after the
        // first removal.
        for (int i = 0; i < actions.size(); i++) {
            // removeFromMenu returns nothing, so a drop in the item count is the only sign that a
            // child removed something.
            final int size = menu.size();
            actions.get(i).removeFromMenu(menu, menuItem);
            if (menu.size() < size) {
                break;
            }
        }
    }

    @Override
    public void onStop(final MenuOwner owner) {
        super.onStop(owner);
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).onStop(owner);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).destroy();
        }
    }

    //endregion
}
