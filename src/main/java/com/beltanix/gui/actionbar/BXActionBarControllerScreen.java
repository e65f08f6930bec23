package com.beltanix.gui.actionbar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Interface for action bar screen/controller to be used with BXActionBarController.
 * 
 * @brief Interface for action bar screen/controller to be used with BXActionBarController.
 */
public interface BXActionBarControllerScreen<T> {
	public static enum ScreenType {
		DIALOG_FRAGMENT, FRAGMENT, FRAGMENT_ACTIVITY
	}

	/**
	 * Get the underlying object for this controller (ie fragment or activity).
	 * 
	 * @return
	 *         the underlying object as a T instance.
	 */
	public T getScreen();

	/**
	 * Get the type of underlying object as a ScreenType enum.
	 * 
	 * @return
	 *         a ScreenType instance representing the type of underlying object.
	 */
	public ScreenType getScreenType();

	/**
	 * Add a menu item to the specified menu for the specified menu item.
	 * 
	 * @param menu
	 *        {@link Menu} instance to add menu items to.
	 * @param item
	 *        {@link BXMenuItem} instance to add to the {@link Menu}.
	 * @return
	 *         the added MenuItem instance.
	 */
	public MenuItem addItemToMenu(Menu menu, BXMenuItem item);
}
