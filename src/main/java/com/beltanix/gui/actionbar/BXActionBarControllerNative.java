/*
 * Connects a BXDrawerLayout to the ActionBarSherlock action bar of a SherlockFragmentActivity, so
 * the home button and drawer indicator open and close the side drawers. Call initWithDrawerLayout
 * before anything touches the drawers, because initWithLayout always throws. An anonymous
 * ActionBarDrawerToggle keeps an opened/closed flag, locks the opposite drawer while one is open,
 * and asks the activity to recreate its options menu on each open or close. onStartControl sets
 * the bar's display options and custom view. onContentChanged refills that view and the menu from
 * BXActionBarProperties, and canBeModified returns false while any drawer is open.
 */
package com.beltanix.gui.actionbar;

import android.annotation.SuppressLint;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;

import java.util.ArrayList;

/**
 * ActionBar controller for a DrawerLayout-like navigation layout.
 * 
 * @brief ActionBar controller for a DrawerLayout-like navigation layout.
 */
public class BXActionBarControllerNative extends BXActionBarController {

	/**
	 * Log tag, used when populateMenuWithItem cannot add an item.
	 */
	private static final String TAG = BXActionBarControllerNative.class.getSimpleName();

	/**
	 * Created in initWithDrawerLayout, so onOptionsItemSelected needs that call to have run first.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Assigned in onActivitySet; onStartControl and setTitle dereference it.
	 */
	private ActionBar mActionBar;

	/**
	 * Holds -1 when the layout has no view with the left drawer fragment id; onDrawerOpened can
	 * fill it in later.
	 */
	private int mLeftDrawerId;

	private BXDrawerLayout mDrawerLayout;

	/**
	 * Written only by the toggle's open and close callbacks, and read by lockDrawers to choose
	 * between locking one side and unlocking both.
	 */
	private boolean mIsDrawerOpened = false;

	public BXActionBarControllerNative(BXActionBarControllerScreen<?> controllerScreen, SherlockFragmentActivity activity) {
		super(controllerScreen, activity);
	}

	@Override
	protected void onActivitySet() {
		mActionBar = mActivity.getSupportActionBar();
	}

	@Override
	public void initWithLayout(ViewGroup layout, int containerResId) {
		// This controller only works with a drawer layout, so the generic layout initializer
		// rejects every call.
		throw new UnsupportedOperationException("This controller can only manipulate with a native ActionBar and can be initialized only with "
				+ "initWithDrawerLayout(DrawerLayout)");
	}

	@Override
	public void initWithDrawerLayout(BXDrawerLayout drawerLayout) {
		super.initWithDrawerLayout(drawerLayout);
		if (drawerLayout == null) {
			throw new IllegalArgumentException("Cannot be intitialized without a DrawerLayout");
		}

		mDrawerLayout = drawerLayout;
		
		final View drawerLeft = mDrawerLayout.findViewById(R.id.drawer_left_fragment);
		// The id is compared with each callback's drawerView so the toggle animation reacts only
		// to the left drawer.
		mLeftDrawerId = drawerLeft == null ? -1 : drawerLeft.getId();
		
		// The two 0 arguments pass no string resources for the open and close descriptions;
		// R.drawable.ic_drawer is the indicator image.
		mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, R.drawable.ic_drawer, 0, 0) {

			@Override
			public void onDrawerClosed(View drawerView) {
				// Only the left drawer reaches the base toggle, so the home indicator follows it
				// alone; the flag, locks and menu below still update for either drawer.
				if (drawerView.getId() == mLeftDrawerId) {
					// just call to super for left-drawer
					super.onDrawerClosed(drawerView);
				}
				BXLogUtils.LOGI("DrawerListener", "[onDrawerClosed] " 
						+ (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)));
				// Cleared before lockDrawers so that both sides are unlocked again.
				mIsDrawerOpened = false;
				lockDrawers();
				mActivity.supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if (drawerView.getId() == mLeftDrawerId) {
					// just call to super for left-drawer
					super.onDrawerSlide(drawerView, slideOffset);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// initialize left drawer id if needed
				if (mLeftDrawerId == -1 && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
					// if initialized "late" and drawer is already opened
					mLeftDrawerId = drawerView.getId();
				}
				
				if (drawerView.getId() == mLeftDrawerId) {
					// just call to super for left-drawer
					super.onDrawerOpened(drawerView);
				}
				BXLogUtils.LOGI("DrawerListener", "[onDrawerOpened] " 
						+ (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)));
				// Set before lockDrawers so it locks the side that is not open.
				mIsDrawerOpened = true;
				lockDrawers();
				mActivity.supportInvalidateOptionsMenu();
			}

			// While a drawer is open, the other one is locked closed; otherwise both are unlocked.
			private void lockDrawers() {
				int currentRightDrawerLockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
				// Relocking is skipped only when START and END are both LOCKED_CLOSED. Example:
				// START locked closed and END unlocked makes the condition true, so the modes are
				// reapplied.
				if (DrawerLayout.LOCK_MODE_LOCKED_CLOSED != currentRightDrawerLockMode
						|| currentRightDrawerLockMode != mDrawerLayout.getDrawerLockMode(GravityCompat.END)) {
					if (mIsDrawerOpened) {
						boolean leftDrawerIsOpened = mDrawerLayout.isDrawerOpen(GravityCompat.START);
						// With the left drawer open, START is unlocked and END is locked closed,
						// and the reverse when the right drawer is open.
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawerIsOpened ? GravityCompat.START : GravityCompat.END);
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawerIsOpened ? GravityCompat.END : GravityCompat.START);
					} else {
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
						mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
					}
				}
			}
		};
		
		// Registers the toggle for drawer events and hands it to the layout, which can then show
		// or hide its indicator through the listener below.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerToggle(mDrawerToggle);
		mDrawerLayout.setOnDrawerToggleChangeRequestListener(new BXDrawerLayout.OnDrawerToggleChangeRequest() {
			@Override
			public void showToggle(boolean show) {
				mDrawerToggle.setDrawerIndicatorEnabled(show);
			}
		});
	}

	@Override
	public void onStartControl() {
		super.onStartControl();
		mActionBar.show();
		// DISPLAY_SHOW_CUSTOM is needed for the custom view set below to appear, and
		// DISPLAY_HOME_AS_UP makes the home button report android.R.id.home.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setLogo(R.drawable.ic_logo);

		// Clears the activity title; setTitle later decides whether the bar shows a title.
		mActivity.setTitle("");
		setCustomViewLayoutParams();
		mActionBar.setCustomView(mCustomViewContainer);
	}

	@SuppressLint("NewApi")
	private void setCustomViewLayoutParams() {
		// From Honeycomb on, the framework ActionBar.LayoutParams type is used, with
		// CENTER_VERTICAL added; older versions get the library's params with right gravity only.
		if (BXUtils.hasHoneycomb()) {
			android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			mCustomViewContainer.setLayoutParams(lp);
		} else {
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
			mCustomViewContainer.setLayoutParams(lp);
		}
	}

	@Override
	public void onStopControl() {
		super.onStopControl();
	}

	@Override
	public boolean canBeModified() {
		boolean isDrawerOpened = isDrawerOpened();
		// The base rule is kept and blocked further while any drawer is open.
		return super.canBeModified() && !isDrawerOpened;
	}

	private boolean isDrawerOpened() {
		// Returns false before initWithDrawerLayout, when no layout is set.
		return mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// An open left drawer is closed. Otherwise an open right drawer is closed, and the left
		// one is opened if the indicator is shown, so one tap can do both. With neither, false is
		// returned so the caller can handle the click.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
				mDrawerLayout.closeDrawer(GravityCompat.START);
			} else {
				boolean isRightOpened = mDrawerLayout.isDrawerOpen(GravityCompat.END);
				boolean isToggleVisible = mDrawerToggle.isDrawerIndicatorEnabled();
				if (isToggleVisible || isRightOpened) {
					if (isRightOpened) {
						mDrawerLayout.closeDrawer(GravityCompat.END);
					}
					if (isToggleVisible) {
						mDrawerLayout.openDrawer(GravityCompat.START);
					}
				} else {
					handled = false;
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onContentChanged(Menu menu, BXActionBarProperties properties) {
		super.onContentChanged(menu, properties);
		// Passes byUserRequest as true.
		onContentChangedInternal(menu, properties, true);
	}

	private void onContentChangedInternal(Menu menu, BXActionBarProperties properties, boolean byUserRequest) {
		BXLogUtils.LOGI("ActionBarNative", "onContentChangedInternal"); 
		
		if (menu == null) {
			throw new IllegalArgumentException("The supplied menu cannot be null");
		}

		// Removes the views from the earlier content before the new content is applied.
		mCustomViewContainer.removeAllViews();

		// Null properties give a null title, which setTitle turns into a hidden title.
		setTitle(properties == null ? null : properties.getScreenTitle());

		if (properties != null && properties.hasMenuItems()) {
			// add items to menu
			ArrayList<BXMenuItem> menuItems = properties.getMenuItems();
			for (BXMenuItem menuItem : menuItems) {
				// Typed items are built by mController's addItemToMenu. UNIQUE items are added
				// here with order menu.size(), so each one goes after the items already in the
				// menu.
				if (menuItem.itemType != BXMenuItem.ItemType.UNIQUE) {
					populateMenuWithItem(menu, menuItem);
				} else {
					menu.add(0,menuItem.itemId, menu.size(), menuItem.title)
					.setIcon(menuItem.imageResId)
					.setShowAsAction(menuItem.displayOption); 
				}
			}
		} else {
			// The menu is cleared only when there are no items; the branch above adds to whatever
			// the menu holds.
			menu.clear();
		}
	}

	@Override
	public void setProgressBarIndeterminateVisibility(boolean show) {
		super.setProgressBarIndeterminateVisibility(show);
		mActivity.setSupportProgressBarIndeterminateVisibility(show);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);

		// A null or empty title turns title display off, and the text is reset to "".
		if (!BXStringUtils.isNullOrEmpty(title)) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setTitle(title);
		} else {
			mActionBar.setTitle("");
			mActionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Asks the activity to recreate the options menu after the base invalidation.
		mActivity.supportInvalidateOptionsMenu();
	}

	@Override
	protected void onControllerReset() {

	}

	private void populateMenuWithItem(Menu menu, BXMenuItem item) {
		// A null result means the item was not added, which is only logged.
		MenuItem menuItem = mController.addItemToMenu(menu, item);
		if (menuItem != null) {
			final View actionView = menuItem.getActionView();
			if (actionView != null) {
				// The item title becomes the action view's content description, and the long-click
				// listener is attached to that view.
				actionView.setContentDescription(item.title);
				setOnLongClickListener(actionView);
			}
		} else {
			BXLogUtils.LOGD(TAG, "[populateMenuWithItem] cannot add item");
		}
	}
}
