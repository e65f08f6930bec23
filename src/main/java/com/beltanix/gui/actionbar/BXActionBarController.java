package com.beltanix.gui.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsToast;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.util.BXStringUtils;

/**
 * Base class for controllers that drive an ActionBar for one screen. Its lifecycle is: the
 * constructor, then an initWith...() method, then onStartControl() to allow changes and
 * onStopControl() to forbid them, then onActionBarDetached() to drop the Activity. Most mutators
 * throw IllegalStateException outside that window.
 */
public abstract class BXActionBarController
{
    protected BXActionBarControllerScreen<?> mController;
    protected SherlockFragmentActivity mActivity;
    
    protected LinearLayout mCustomViewContainer;
    // Keep track of the last selected item
    protected MenuItem mLastSelectedItem;
    
    private int mActionWidthPixelSize ;
    private boolean mIsInitCalled;
    private boolean mCanBeModified;
    
    protected BXActionBarController(BXActionBarControllerScreen<?> controllerScreen, SherlockFragmentActivity activity)
    {
    	mController = controllerScreen;
    	setActivity(activity);
    }
    
    /**
     * Allows to update the Activity after the controller has been instantiated
     * 
     * @param activity
     */
    public final void setActivity(SherlockFragmentActivity activity)
    {
    	if (activity == null)
    	{
    		throw new IllegalArgumentException("The controller cannot be created without an Activity instance");
    	}
    	
    	mActivity = activity;
    	// This is recomputed whenever the Activity changes, because it is read from that
    	// Activity's resources. addCustomView uses it as the width for half-width views.
    	mActionWidthPixelSize = mActivity.getResources().getDimensionPixelSize(R.dimen.abs__action_button_min_width);
    	
    	// This hook runs from the base constructor, before any subclass field initialisers or
    	// constructor body. Implementations must not rely on subclass fields.
    	onActivitySet();
    }
    
    protected abstract void onActivitySet();
    
    /**
     * If the Activity/screen where this controller is called uses a <code>ViewGroup</code> as the parent layout, and does
     * NOT contain the ActionBar compatibility layout, call this method after the content has been set to your activity.
     * Not doing so can cause runtime errors.
     * 
     * @param layout The <code>ViewGroup</code> parent layout that the <code>SherlockFragmentActivity</code> uses.
     * @param customViewContainerId A placeholder ID within the layout
     */
    public void initWithLayout(ViewGroup layout, int customViewContainerId)
    {
    	// The layout and ID are not used at this level. The method only marks the controller
    	// initialised and creates a new, empty custom view container.
    	mIsInitCalled = true;
    	
    	initCustomViewContainer();
    }
    
    /**
     * If the Activity/screen where this controller is called uses the <code>NavigationDrawer</code> layout, call this method
     * after the content has been set to your activity. Not doing so can cause runtime errors.
     * 
     * @param navigationLayout The <code>BXDrawerLayout</code>
     */
    public void initWithDrawerLayout(BXDrawerLayout navigationLayout)
    {
    	mIsInitCalled = true;
    	
    	initCustomViewContainer();
    }
    
    private void initCustomViewContainer()
    {
		// A new container replaces any earlier one, so views added before a repeated init are
		// dropped.
		mCustomViewContainer = new LinearLayout(mActivity);
    	mCustomViewContainer.setGravity(Gravity.RIGHT);
    	mCustomViewContainer.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * Called when the controller's screen starts. Allows the ActionBar to be modified until
     * <code>onStopControl()</code> is called, and hides the progress indicator.
     * <p>
     * One of the <code>initWith...()</code> methods must have been called before.
     */
    public void onStartControl()
    {
    	throwIfNotInitializedProperly();
    	// The flag must be set before the progress call, because
    	// setProgressBarIndeterminateVisibility throws unless modification is allowed.
    	mCanBeModified = true;
    	setProgressBarIndeterminateVisibility(false);
    }
    
    public void onStopControl()
    {
    	throwIfNotInitializedProperly();
    	mCanBeModified = false;
    }
    
    /**
     * Called when the content of the page has been changed, and the ActionBar needs to be updated
     * 
     * @param userChoice
     * @param properties
     */
    public void onContentChanged(Menu userChoice, BXActionBarProperties properties)
    {
    	throwIfNotInitializedProperly();
    	throwIfCannotModify();
    }
    
    public void setProgressBarIndeterminateVisibility(boolean isIndeterminate)
    {
		throwIfNotInitializedProperly();
    	throwIfCannotModify();
    }
    
    public void setTitle(String title)
    {
    	throwIfNotInitializedProperly();
    	throwIfCannotModify();
    }
    
    /**
     * Adds a custom view to the ActionBar's custom view container
     * 
     * @param anchor the view to add
     * @param toolTip text shown on long click, if not empty
     * @param useHalfWidth limits the view's width to the action button width
     */
    public void addCustomView(View anchor, String toolTip, boolean useHalfWidth)
    {
		if (anchor != null)
		{
    		// A View can have only one parent, and addView throws if the view is still attached
    		// elsewhere, so it is removed from its old parent first.
    		if (anchor.getParent() != null)
			{
				ViewGroup parent = ((ViewGroup)anchor.getParent());
				parent.removeView(anchor);
			}
    		
    		// For example, with useHalfWidth the width is the minimum action button width;
    		// otherwise the view fills the container's width. Both cases fill the height.
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((useHalfWidth ? mActionWidthPixelSize : ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.MATCH_PARENT);
    		
    		anchor.setLayoutParams(lp);
    		mCustomViewContainer.addView(anchor);
    		
    		// The tooltip is stored as the content description, which the long-click listener
    		// reads back to show its toast.
    		if ( ! BXStringUtils.isNullOrEmpty( toolTip ))
    		{
    			anchor.setContentDescription( toolTip );
    			setOnLongClickListener( anchor );
    		}
		}
    }
    
    /**
     * Removes all the custom views from the ActionBar
     */
    public void invalidate()
    {
    	throwIfNotInitializedProperly();
    	throwIfCannotModify();
    	
		mCustomViewContainer.removeAllViews();
    }
    
    public abstract boolean onOptionsItemSelected (MenuItem item);
    
    /**
     * Reset the associated <code>Activity</code> and the controller state, after <code>onStopControl()</code> was called
     */
    public final void onActionBarDetached()
    {
    	// The flags are cleared and the Activity dropped before onControllerReset(), so subclasses
    	// see the reset state. This requires an earlier initWith...() call, because the container
    	// is dereferenced.
    	mActivity = null;
    	mIsInitCalled = false;
    	mCanBeModified= false;
    	
    	mCustomViewContainer.removeAllViews();
    	mCustomViewContainer = null;
    	
    	onControllerReset();
    }
    
    protected abstract void onControllerReset();
    
    public void setLastSelectedMenuItem(MenuItem item)
    {
		mLastSelectedItem = item;
    }
    
    public MenuItem getLastSelectedMenuItem()
    {
    	return mLastSelectedItem;
    }
    
    /**
     * Indicates whether this <code>ActionBar</code> controller can currently be altered.
     * 
     * @return true if the controller is initialized and between <code>onStartControl()</code> and <code>onStopControl()</code>
     */
    public boolean canBeModified()
    {
    	// True only after an initWith...() call and between onStartControl() and onStopControl().
    	return mCanBeModified && mIsInitCalled;
    }
    
    private void throwIfNotInitializedProperly()
    {
    	// A null Activity also counts as uninitialised; this is the state after
    	// onActionBarDetached().
    	if (!mIsInitCalled || mActivity == null)
    	{
    		throw new IllegalStateException("initWith...() must be called before this controller is used");
    	}
    }

    private void throwIfCannotModify()
    {
    	if (!mCanBeModified)
    	{
    		throw new IllegalStateException("The ActionBar cannot be modified before onStartControl or after onStopControl is called");
    	}
    }
    
    protected void setOnLongClickListener(View anchor)
	{
		if (anchor != null)
		{
			anchor.setOnLongClickListener(mActionLongClickListener);
		}
	}

    // This makes the title appear as a toast when the user
	// long clicks
	private View.OnLongClickListener mActionLongClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View view)
		{
			boolean consumedTouchEvent = true;
			
			if (view != null && !BXStringUtils.isNullOrEmpty(view.getContentDescription() + ""))
			{
				String contentDescription = view.getContentDescription().toString();
				
				int[] screenPos = new int[2];
				Rect displayFrame = new Rect();
				view.getLocationOnScreen(screenPos);
				view.getWindowVisibleDisplayFrame(displayFrame);
				
				Context context = mActivity;
				int width = view.getWidth();
				int height = view.getHeight();
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				// The toast's right edge is placed at the view's horizontal centre. For example,
				// on a 1080 px screen a view at x=900 with width 96 gets an offset from the right
				// of 1080-900-48 = 132. Vertically, the toast's top sits at the view's middle.
				int precisionScaleOffset = width / 2;
				
				Toast cheatSheet = IcsToast.makeText(context, contentDescription, Toast.LENGTH_SHORT);
				// right aligns toast with center of action view
				cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - screenPos[0] - precisionScaleOffset, screenPos[1] + height / 2);
				cheatSheet.show();
			}
			else
			{
				consumedTouchEvent = false;
			}
			
			// When there is no description the method returns false, so the long click stays
			// available to other handlers.
			return consumedTouchEvent;
		}
	};
}
