/*
 * Passes menu callbacks to a list of BuiltInMenuAction children in insertion order, and stops at
 * the first child that reports a click as handled.
 */
package com.beltanix.v2.ui.menu;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public class CompositeBuiltInMenuAction implements BuiltInMenuAction {

    private ArrayList<BuiltInMenuAction> actions;

    //region CompositeBuiltInMenuAction

    public CompositeBuiltInMenuAction addAction(final BuiltInMenuAction action) {
        // Null is ignored, the list is created on first use with room for four, and duplicates are
        // allowed.
        if (action == null) {
            return this;
        }
        if (actions == null) {
            actions = new ArrayList<>(4);
        }
        actions.add(action);
        return this;
    }

    public CompositeBuiltInMenuAction removeAction(final BuiltInMenuAction action) {
        if (action == null) {
            return this;
        }
        if (actions != null &&
            actions.contains(action)) {
            // remove drops only the first matching entry, so an action added twice stays in the
            // list once.
            actions.remove(action);
        }
        return this;
    }

    //endregion

    //region BuiltInMenuAction

    @Override
    public final void onAttachedToMenu(final Menu menu) {
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).onAttachedToMenu(menu);
        }
    }

    @Override
    public final boolean handleMenuItemClick(final MenuItem item) {
        if (actions == null) {
            return false;
        }
        for (int i = 0; i < actions.size(); i++) {
            // Earlier children win: if two children match the same item, only the first one runs.
            if (actions.get(i).handleMenuItemClick(item)) {
                return true;
            }
        }
        return false;
    }

    //endregion
}
