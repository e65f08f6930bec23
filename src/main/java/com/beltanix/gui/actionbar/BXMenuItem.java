package com.beltanix.gui.actionbar;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.util.BXStringUtils;

import java.io.Serializable;

/**
 * A representation for all the menu-like widgets that can be placed on the ActionBar.
 * 
 * @brief A representation for all the menu-like widgets that can be placed on the ActionBar.
 */
public class BXMenuItem implements Serializable {

	public static interface OnActionViewClickListener {
		public void onActionViewClicked(View view, MenuItem item);
	}

	/**
	 * Serial version UID.
	 **/
	private static final long serialVersionUID = 7548509909082363129L;

	/** The item representing the My Cart view. **/ 
	public static BXMenuItem MENU_ITEM_MY_CART = new BXMenuItem(R.id.ab_action_cart, "My Cart", 
			99, MenuItem.SHOW_AS_ACTION_ALWAYS, ItemType.MY_CART);

	/** The item representing the Search view. **/ 
	public static BXMenuItem MENU_ITEM_SEARCH = new BXMenuItem(R.id.ab_action_search, "Search", 
			90, MenuItem.SHOW_AS_ACTION_ALWAYS, ItemType.SEARCH);

	/** The item representing the News view. **/ 
	public static BXMenuItem MENU_ITEM_NEWS = new BXMenuItem(R.id.ab_action_news, "News", 
			96, MenuItem.SHOW_AS_ACTION_ALWAYS, ItemType.NEWS);

	/** The item representing the Wishlist view. **/ 
	public static BXMenuItem MENU_ITEM_LIST = new BXMenuItem(R.id.ab_action_list, "My Wishlist", 
			97, MenuItem.SHOW_AS_ACTION_ALWAYS, ItemType.LIST);

	public static final int SHOW_AS_ACTION_NEVER = 0;
	public static final int SHOW_AS_ACTION_IF_ROOM = 1;
	public static final int SHOW_AS_ACTION_ALWAYS = 2;
	public static final int SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW = 8;

	public enum ItemType {
		UNIQUE, MY_CART, SEARCH, NEWS, LIST
	}

	public int itemId;
	public String title;
	public int imageResId;
	public int displayOption = SHOW_AS_ACTION_NEVER;
	public ItemType itemType = ItemType.UNIQUE;

	/**
	 * Constructor for BXMenuItem.
	 */
	public BXMenuItem() {}

	public BXMenuItem(int itemId, String title, int imageResId, int displayOption) {
		this.itemId = itemId;
		this.title = title;
		this.imageResId = imageResId;
		this.displayOption = displayOption;
	}

	/**
	 * Constructor for BXMenuItem.
	 * 
	 * @param itemId
	 *        the id that will be assigned to the represented MenuItem when added to the ActionBar
	 * @param title
	 *        the title of the represented MenuItem
	 * @param imageResId
	 *        the resource id of the image to be set for the represented MenuItem object
	 * @param showAsAction
	 *        a flag that states how to represent the current BXMenuItem object.
	 * @param itemType
	 *        the type of BXMenuItem to be represented (general, cart, etc)
	 */
	public BXMenuItem(int itemId, String title, int imageResId, int showAsAction, ItemType itemType) {
		this(itemId, title, imageResId, showAsAction);
		this.itemType = itemType;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof BXMenuItem) {
			BXMenuItem it = (BXMenuItem) o;
			equals = it.itemId == this.itemId
					&& it.imageResId == this.imageResId
					&& ((BXStringUtils.isNullOrEmpty(this.title) && BXStringUtils.isNullOrEmpty(it.title)) 
							|| (!BXStringUtils.isNullOrEmpty(this.title) && this.title.equals(it.title)));
		}
		return equals;
	}
}
