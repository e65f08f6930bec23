package com.beltanix.gui.actionbar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class used to represent properties specific to an ActionBarController.
 * 
 * @brief A class used to represent properties specific to an ActionBarController.
 */
public class BXActionBarProperties implements Serializable {

	private static final long serialVersionUID = -148563738238520952L;

	private ArrayList<BXMenuItem> mMenuItems;
	private String mScreenTitle;

	/**
	 * Constructor.
	 */
	public BXActionBarProperties() {}

	/**
	 * Constructor to be used for initializing a BXActionBarProperties with a non-null title.
	 * 
	 * @param screenTitle
	 * 		The screen title to be used for the ActionBar.
	 */
	public BXActionBarProperties(String screenTitle) {
		mScreenTitle = screenTitle;
	}

	/**
	 * Get the screen title associated to this instance of ActionBarProperties.
	 * 
	 * @return
	 *        a String instance representing the screen title for this ActionBarProperties.
	 */
	public String getScreenTitle() { return mScreenTitle; }

	/**
	 * Set the screen title for this ActionBarProperties.
	 * 
	 * @param screenTitle
	 * 		The screen title String to be set to.
	 */
	public void setScreenTitle(String screenTitle) { mScreenTitle = screenTitle; }

	/**
	 * Add a BXMenuItem instance to the internal list of represented items.
	 * 
	 * @param menuItem
	 * 		The menu item to be added to this instance (and implicitly to the corresponding ActionBarController).
	 */
	public void addMenuItem(BXMenuItem menuItem) {
		if (menuItem != null) {
			if (mMenuItems == null) {// lazily create the array list
				mMenuItems = new ArrayList<BXMenuItem>(5);
			}
			mMenuItems.add(menuItem);
		}
	}

	/**
	 * Add BXMenuItem instances to the internal list of represented items.
	 * 
	 * @param menuItems
	 * 		The list (variable number of instances) of menu items to be added to this instance (and implicitly to the corresponding ActionBarController).
	 */
	public void addMenuItems(BXMenuItem... menuItems) {
		if (menuItems != null && menuItems.length != 0) {
			for (int i = 0; i < menuItems.length; ++i) {
				addMenuItem(menuItems[i]);
			}
		}
	}

	/**
	 * Get the state of this instance in terms of MenuItems (whether this instance has or not MenuItems within).
	 * 
	 * @return
	 *        true if this instance represents 1 or more menu items, false if not.
	 */
	public boolean hasMenuItems() {
		return mMenuItems != null && mMenuItems.size() > 0;
	}

	/**
	 * Get the internal list of represented menu items.
	 * 
	 * @return
	 *        an ArrayList of BXMenuItem instances.
	 */
	public ArrayList<BXMenuItem> getMenuItems() { return mMenuItems; }
}
