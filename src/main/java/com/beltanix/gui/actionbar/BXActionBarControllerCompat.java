/*
 * Drives an ActionBarView placed inside a dialog fragment's own layout, rather than the activity's
 * bar. The constructor binds the dialog and its host activity, and initWithLayout then finds the
 * bar, wires its menu callbacks and hides its spinner. After that, onStartControl applies display
 * options and the custom view container, and onContentChanged rebuilds title and menu from
 * BXActionBarProperties. Menu selections from either callback go to the dialog first, and the
 * activity's result is returned. initWithLayout must run before onStartControl, or the base class
 * checks throw.
 */
package com.beltanix.gui.actionbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuPresenter;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.internal.widget.IcsProgressBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.beltanix.R;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;

public class BXActionBarControllerCompat extends BXActionBarController implements MenuBuilder.Callback, MenuPresenter.Callback
{
	private ActionBarView mActionBar;
	private SherlockDialogFragment mDialog;
	private IcsProgressBar mIndeterminateProgressBar;
	/**
	 * Created in initWithLayout and cleared and refilled on every content change.
	 */
	private MenuBuilder mMenuBuilder;
	
	protected BXActionBarControllerCompat(BXActionBarControllerScreen<SherlockDialogFragment> dialogScreen)
	{
		// If the dialog is not attached, getSherlockActivity gives null and the base setActivity
		// throws IllegalArgumentException.
		super(dialogScreen, dialogScreen.getScreen().getSherlockActivity());
		mDialog = dialogScreen.getScreen();
	}
	
	@Override
	protected void onActivitySet()
	{
		// NO-OP
	}
	
	@Override
	public void initWithLayout(ViewGroup actionBarParent, int placeholderID)
	{
		// The super call sets the init flag and creates mCustomViewContainer, which onStartControl
		// and onContentChangedInternal later use.
		super.initWithLayout(actionBarParent, placeholderID);
		
		// The null check on the parent avoids calling findViewById on null; a view at that id that
		// is not an ActionBarView fails the cast.
		mActionBar = (ActionBarView)(actionBarParent == null ? null : actionBarParent.findViewById(placeholderID));
		if (actionBarParent == null || mActionBar == null)
		{
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used with a compatible layout, one that includes ActionBarView in it");
		}
		
		// ABS 4.4's ActionBarView has no setThrowOnSizeInvalid: its layout needs match_parent width, wrap_content height.
		mActionBar.setWindowCallback(new Window.Callback()
		{
			@Override
			public boolean onMenuItemSelected(int featureId, MenuItem item)
			{
				BXActionBarControllerCompat.this.performOptionsItemSelected(item);
				return BXActionBarControllerCompat.this.mActivity.onOptionsItemSelected(item);
			}
		});
		
		mMenuBuilder = new MenuBuilder(mActivity);
		mMenuBuilder.setCallback(this);
		
		mActionBar.initIndeterminateProgress();
		mIndeterminateProgressBar = (IcsProgressBar)mActionBar.findViewById(R.id.abs__progress_circular);
		// The spinner stays hidden until setProgressBarIndeterminateVisibility(true) is called.
		mIndeterminateProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void initWithDrawerLayout(BXDrawerLayout navigationDrawer)
	{
		// Because this always throws, the init flag can only be set here through initWithLayout.
		throw new UnsupportedOperationException("This does not have the ability to control a NavigationDrawer");
	}
	
	@Override
	public void onStartControl()
	{
		super.onStartControl();
		
		// This replaces every display flag at once instead of merging with the current ones.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_USE_LOGO);
		mActionBar.setLogo(R.drawable.ic_logo);
		
		setCustomViewLayoutParams();
		
		mActionBar.setCustomNavigationView(mCustomViewContainer);
	}
	
	private void setCustomViewLayoutParams()
	{
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		mCustomViewContainer.setLayoutParams(lp);
	}
	
	private void setDisplayOption(boolean setting, int flag)
	{
		int options = (setting ? flag : 0);
		int current = mActionBar.getDisplayOptions();
		// Clears the flag's bit, then sets it only when setting is true; with current 0b1010, flag
		// 0b0010 and setting false, the result is 0b1000.
		mActionBar.setDisplayOptions((options & flag) | (~flag & current));
	}
	
	@Override
	public void onStopControl()
	{
		super.onStopControl();
	}
	
	@Override
	public void onContentChanged(Menu userChoice, BXActionBarProperties properties)
	{
		super.onContentChanged(userChoice, properties);
		
		onContentChangedInternal(userChoice, properties, true);
	}
	
	private void onContentChangedInternal(Menu userChoice, BXActionBarProperties properties, boolean doByUserRequest)
	{
		BXLogUtils.LOGI("ActionBarCompat", "onContentChangedInternal");
		// Deferring item-change dispatch means the clear and each add do not each trigger a
		// refresh; dispatching resumes at the end.
		mMenuBuilder.stopDispatchingItemsChanged();
		mMenuBuilder.clear();
		mCustomViewContainer.removeAllViews();
		
		// A null properties object or an empty title leaves the bar with an empty title.
		setTitle(properties == null ? null : properties.getScreenTitle());
		
		if (properties != null && properties.hasMenuItems())
		{
			ArrayList<BXMenuItem> menuItems = properties.getMenuItems();
			
			for (BXMenuItem menuItem : menuItems)
			{
				// Using the current size as the order keeps items in the same order as the
				// properties list.
				mMenuBuilder.add(Menu.NONE, menuItem.itemId, mMenuBuilder.size(), menuItem.title).setIcon(menuItem.imageResId).setShowAsAction(menuItem.displayOption);
			}
			
			// When there are no items, the bar keeps the same builder, which was already emptied
			// above.
			mActionBar.setMenu(mMenuBuilder, this);
		}
		
		mMenuBuilder.startDispatchingItemsChanged();
	}
	
	@Override
	public void setProgressBarIndeterminateVisibility(boolean isIndeterminate)
	{
		super.setProgressBarIndeterminateVisibility(isIndeterminate);
		
		if (isIndeterminate)
		{
			mIndeterminateProgressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			mIndeterminateProgressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setTitle(String title)
	{
		super.setTitle(title);
		
		if (!BXStringUtils.isNullOrEmpty(title))
		{
			mActionBar.setTitle(title);
		}
		else
		{
			mActionBar.setTitle("");
		}
	}
	
	@Override
	public void invalidate()
	{
		super.invalidate();
		
		setProgressBarIndeterminateVisibility(false);
		
		// Runs after the base has removed the custom views and the spinner has been hidden.
		mActivity.supportInvalidateOptionsMenu();
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Returns false because selections reach the dialog through the window and menu callbacks
		// instead.
		return false;
	}
		
	/**
	 * Forwards the selected {@link MenuItem} to the dialog fragment's handling routine
	 */
	private void performOptionsItemSelected(MenuItem item)
	{
		mDialog.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onControllerReset()
	{
		// The base onActionBarDetached has already cleared the activity and the container; only
		// the spinner reference is dropped here.
		mIndeterminateProgressBar = null;
	}
	
	// This is from MenuBuilder.Callback
	@Override
	public boolean onMenuItemSelected (MenuBuilder menu, MenuItem item)
	{
		// Let the dialog handle the item first, then the activity
		performOptionsItemSelected(item);
		return mActivity.onOptionsItemSelected(item);
	}
	
	@Override
	public void onMenuModeChange(MenuBuilder menu)
	{
		// NO-OP
	}
	
	// MenuPresenter.Callback
	@Override
	public boolean onOpenSubMenu(MenuBuilder subMenu)
	{
		// Returning true reports the submenu request as handled.
		return true;
	}
	
	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing)
	{
		// NO-OP
	}
}
