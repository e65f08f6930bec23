/*
 * Contract for actions that react to menu items and report whether they handled them.
 */
package com.beltanix.v2.ui.menu;

import android.view.Menu;
import android.view.MenuItem;

public interface BuiltInMenuAction {

    void onAttachedToMenu(Menu menu);

    boolean handleMenuItemClick(MenuItem item);
}
