/*
 * Makes an ActionBarSherlock MenuItem usable wherever an android.view.MenuItem is expected.
 * Getters forward to the wrapped item and return its result. Forwarding setters call the wrapped
 * item and then return the wrapper, so chained calls keep the framework type.
 */
package com.beltanix.gui.actionbar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A wrapper class exposing a com.actionbarsherlock.view.MenuItem as an android.view.MenuItem.
 * 
 * @brief A wrapper class for the com.actionbarsherlock.view.MenuItem. 
 */
public class BXMenuItemWrapper implements MenuItem {
	/**
	 * The single delegate; it is final and never null after construction.
	 */
	private final com.actionbarsherlock.view.MenuItem mSherlockItem;

	public BXMenuItemWrapper(com.actionbarsherlock.view.MenuItem nativeItem) {
		if (nativeItem == null){
			// Rejects null at once, so later forwarding calls never have to check.
			throw new IllegalStateException("Wrapped menu item cannot be null."); 
		}
		mSherlockItem = nativeItem;
	}

	@Override
	public int getItemId() {
		// The id, group and order come straight from the wrapped item, so the wrapper and the
		// library item always report the same values.
		return mSherlockItem.getItemId();
	}

	@Override
	public int getGroupId() {
		return mSherlockItem.getGroupId();
	}

	@Override
	public int getOrder() {
		return mSherlockItem.getOrder();
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		mSherlockItem.setTitle(title);
		// Returns the wrapper rather than the library item the setter returns, which keeps
		// android.view.MenuItem chaining intact.
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		mSherlockItem.setTitle(title);
		return this;
	}

	@Override
	public CharSequence getTitle() {
		return mSherlockItem.getTitle();
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		mSherlockItem.setTitleCondensed(title);
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return mSherlockItem.getTitleCondensed();
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		mSherlockItem.setIcon(icon);
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		mSherlockItem.setIcon(iconRes);
		return this;
	}

	@Override
	public Drawable getIcon() {
		// The Drawable comes from the wrapped item, so an icon set through either object is seen
		// by both.
		return mSherlockItem.getIcon();
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		mSherlockItem.setIntent(intent);
		return this;
	}

	@Override
	public Intent getIntent() {
		return mSherlockItem.getIntent();
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		mSherlockItem.setShortcut(numericChar, alphaChar);
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		mSherlockItem.setNumericShortcut(numericChar);
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return mSherlockItem.getNumericShortcut();
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		mSherlockItem.setAlphabeticShortcut(alphaChar);
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return mSherlockItem.getAlphabeticShortcut();
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		mSherlockItem.setCheckable(checkable);
		return this;
	}

	@Override
	public boolean isCheckable() {
		return mSherlockItem.isCheckable();
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		mSherlockItem.setChecked(checked);
		return this;
	}

	@Override
	public boolean isChecked() {
		return mSherlockItem.isChecked();
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		mSherlockItem.setVisible(visible);
		return this;
	}

	@Override
	public boolean isVisible() {
		return mSherlockItem.isVisible();
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		mSherlockItem.setEnabled(enabled);
		return this;
	}

	@Override
	public boolean isEnabled() {
		return mSherlockItem.isEnabled();
	}

	@Override
	public boolean hasSubMenu() {
		// Only the flag is forwarded.
		return mSherlockItem.hasSubMenu();
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		// The ContextMenuInfo is the framework type, which the wrapped item's getMenuInfo also
		// returns, so no conversion is needed.
		return mSherlockItem.getMenuInfo();
	}
	/* THESE ARE FROM API 11 */

	@Override
	public void setShowAsAction(int actionEnum) {
		// This framework method returns void, so only the delegate call is made; the chaining
		// variant below returns the wrapper.
		mSherlockItem.setShowAsAction(actionEnum);

	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		mSherlockItem.setShowAsActionFlags(actionEnum);
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		mSherlockItem.setActionView(view);
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public View getActionView() {
		// Returns the wrapped item's action view, so views set through setActionView(View) are
		// visible here.
		return mSherlockItem.getActionView();
	}

	@Override
	public boolean expandActionView() {
		// The expand and collapse calls pass on the wrapped item's boolean result.
		return mSherlockItem.expandActionView();
	}

	@Override
	public boolean collapseActionView() {
		return mSherlockItem.collapseActionView();
	}

	@Override
	public boolean isActionViewExpanded() {
		return mSherlockItem.isActionViewExpanded();
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}
}
