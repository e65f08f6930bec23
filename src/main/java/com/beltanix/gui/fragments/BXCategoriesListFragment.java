/*
 * Shows the app's navigation menu as an expandable list with two fixed header rows, Home and My
 * Account, above the groups that BXCategoriesListAdapter builds from soft categories and product
 * categories. The categories come from a RoboSpice request whose cache key depends on the user's
 * state and postal code. Header, group and child clicks become navigation calls on the
 * BXNavigationChangeListener, so that listener must be set before any click or jump happens.
 * Event-bus callbacks, registered only between onResume and onPause, reload the menu after config,
 * login, network or location changes and move the checked row to follow screens opened elsewhere.
 * The expanded group and selected child are kept in two position fields, saved in instance state
 * and re-applied when the adapter is attached, and jump requests that arrive before the data does
 * are replayed once a load succeeds.
 */
package com.beltanix.gui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.beltanix.BXApplication;
import com.beltanix.Boxed;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXCategoriesListAdapter;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.user.BXMyAccountFragment;
import com.beltanix.gui.navigation.BXNavigationChangeListener;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXSectionItem;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.app.BXNavChangedEvent;
import com.beltanix.model.category.BXCategoryData;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootProductCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXCategoryRequest;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on its own header rows and retry button, as well as group and child clicks from
 * the expandable list.
 */
public class BXCategoriesListFragment extends SherlockFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Prefix of the RoboSpice cache key; loadMenuItems appends the state and postal code, so each
     * location gets its own cached menu.
     */
    private static final String CACHE_MENU_ITEMS_KEY = "MAIN_MENU_ITEMS";
    private static final String TAG = BXCategoriesListFragment.class.getSimpleName();
    /**
     * Bundle keys are prefixed with the class's simple name so they cannot clash with keys saved
     * by other fragments.
     */
    private static final String BUNDLE_MENU_ITEMS = TAG + "extra.MENU_ITEMS";
    private static final String BUNDLE_MENU_ITEMS_SOFT = TAG + "extra.MENU_ITEMS_SOFT";
    private static final String BUNDLE_SELECTED_CHILD_POSITION = TAG + "extra.SELECTED_CHILD_POSITION";
    private static final String BUNDLE_EXPANDED_GROUP_POSITION = TAG + "extra.LAST_EXPANDED_GROUP_POSITION";

    private ExpandableListView mListView;
    private View mLoadingContainer;
    private View mLoadingBar;
    private View mLoadingText;
    private View mLoadingButton;

    private View mHeaderHomeView;
    private View mHeaderMyAccountView;

    private BXCategoriesListAdapter mAdapter;
    private ImageFetcher mImageFetcher;
    private int mSelectedChildPosition;
    /**
     * -1 means no group is expanded; the click handlers, the navigation sync and the save/restore
     * code all treat -1 this way.
     */
    private int mSelectedGroupPosition = -1;
    /**
     * mAreItemsLoading stops a second request from starting while one is in flight.
     * mAreItemsLoaded keeps onResume from reloading. onStop clears both, so the menu is fetched
     * again after the fragment comes back from the stopped state.
     */
    private boolean mAreItemsLoading;
    private boolean mAreItemsLoaded;
    private BXNavigationChangeListener mNavigationChangeListener;
    private BXActionBarController mActionBarController;
    private BXActionBarProperties mActionBarProperties;
    
	/**
	 * Pending jump targets, set when a jump is asked for before any categories exist. Both request
	 * callbacks use them and then clear them.
	 */
	private String mJumpToCatId = null;
	private String mJumpToSoftCatId = null;

    /**
     * The screen id last matched by the navigation-event handler; a repeated event with the same
     * id is ignored.
     */
    private int mNavigatedToScreenId = -1;

    private BXRootProductCategory mProductCategories;
    private ArrayList<BXRootSoftCategory> mSoftCategories;

    public BXCategoriesListFragment() {
        // A retained fragment survives activity recreation, so onCreate does not run again then
        // and fields such as mAdapter and mImageFetcher persist; the saved-state restore in
        // onCreate only matters when the fragment itself is rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public static BXCategoriesListFragment getNewInstance(BXNavigationChangeListener l) {
        BXCategoriesListFragment fragment = new BXCategoriesListFragment();
        fragment.setNavigationChangeListener(l);
        return fragment;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only a visible fragment pushes its action bar items, and this requires that
        // setActionBarController was called earlier.
        if (isVisible()) {
            mActionBarController.onContentChanged(menu, mActionBarProperties);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize members with default values for a new instance
        mProductCategories = new BXRootProductCategory();
        mSoftCategories = new ArrayList<BXRootSoftCategory>();
        
        mSelectedChildPosition = -1;
        mSelectedGroupPosition = -1;

        if (savedInstanceState != null) {
            BXRootProductCategory menuItemsProductCategories = (BXRootProductCategory) savedInstanceState.getSerializable(BUNDLE_MENU_ITEMS);
            if(menuItemsProductCategories != null) {
            	mProductCategories = menuItemsProductCategories;
            }
            ArrayList<BXRootSoftCategory> menuItemsSoftCategories = (ArrayList<BXRootSoftCategory>) savedInstanceState.getSerializable(BUNDLE_MENU_ITEMS_SOFT);
            if(menuItemsSoftCategories != null) {
            	mSoftCategories = menuItemsSoftCategories;
            }
            if(mProductCategories != null || mSoftCategories != null) {
            	mProductCategories    = menuItemsProductCategories;
            	mSoftCategories  = menuItemsSoftCategories;
            }
            
            // A missing key falls back to -1, meaning nothing is selected.
            mSelectedChildPosition = savedInstanceState.getInt(BUNDLE_SELECTED_CHILD_POSITION, -1);
            mSelectedGroupPosition = savedInstanceState.getInt(BUNDLE_EXPANDED_GROUP_POSITION, -1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_category_menu, null);

        mListView = (ExpandableListView) contentView.findViewById(R.id.lv_categories);

        // The android.R.id.empty container is the list's empty view, so it shows while the adapter
        // has no items; it holds the progress bar, the error text and the retry button.
        mLoadingContainer = contentView.findViewById(android.R.id.empty);
        mLoadingBar = mLoadingContainer.findViewById(R.id.loading_progress);
        mLoadingText = mLoadingContainer.findViewById(R.id.loading_text);
        mLoadingButton = mLoadingContainer.findViewById(R.id.loading_retry);
        mLoadingButton.setOnClickListener(this);

        mListView.setEmptyView(mLoadingContainer);

        // The header rows reuse the group layout so they look like groups. Their ids are what
        // onClick checks to tell Home and My Account apart.
        mHeaderHomeView = inflater.inflate(R.layout.item_category_menu_group, null);
        ((TextView) mHeaderHomeView.findViewById(R.id.tv_item_group_title)).setText("Home");
        mHeaderHomeView.setId(R.id.bt_menu_categories_home);

        ((ImageView) mHeaderHomeView.findViewById(R.id.iv_item_group_icon)).setImageResource(R.drawable.ic_menu_home);

        mHeaderMyAccountView = inflater.inflate(R.layout.item_category_menu_group, null);
        ((TextView) mHeaderMyAccountView.findViewById(R.id.tv_item_group_title)).setText("My Account");
        mHeaderMyAccountView.setId(R.id.bt_menu_categories_myaccount);

        ((ImageView) mHeaderMyAccountView.findViewById(R.id.iv_item_group_icon)).setImageResource(R.drawable.ic_menu_account);

        mHeaderHomeView.setOnClickListener(this);
        mHeaderMyAccountView.setOnClickListener(this);

        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
        // A null indicator removes the default expand/collapse arrow from group rows.
        mListView.setGroupIndicator(null);

        // Single choice lets setItemChecked highlight exactly one flat list position, header rows
        // included.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
                if (mImageFetcher != null) {
                    // Image loading pauses during a fling to keep scrolling smooth, and resumes on
                    // any other scroll state such as idle or touch scrolling.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The action bar items depend on login state, so they are worked out each time the view is
        // created.
        updateActionBarProperties();

        // The adapter is rebuilt for every new view with the current lists, which may be the ones
        // restored in onCreate.
        mAdapter = new BXCategoriesListAdapter(getActivity(), mProductCategories, mSoftCategories);
        setAdapterToListView();
    }
    
    private void updateActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties();
        // Logged-in users get the extra list menu item. onEventMainThread calls this again after
        // login or logout events.
        if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS, BXMenuItem.MENU_ITEM_LIST, BXMenuItem.MENU_ITEM_MY_CART);
        } else {
            mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS, BXMenuItem.MENU_ITEM_MY_CART);
        }
    }

    private void setAdapterToListView() {
        // A zero header count means this list view has not been set up yet. The headers are added
        // before setAdapter, which older Android versions require for addHeaderView.
        if (mListView.getHeaderViewsCount() == 0) {
            // createImageFetcher hands back an existing fetcher, so a retained fragment keeps the
            // same fetcher and cache across view recreation.
            createImageFetcher();

            mAdapter.setImageFetcher(mImageFetcher);

            mListView.addHeaderView(mHeaderHomeView);
            mListView.addHeaderView(mHeaderMyAccountView);
            mListView.setAdapter(mAdapter);

            mListView.setItemChecked(mSelectedChildPosition, true);

            if (mSelectedGroupPosition != -1) {
                expandGroup(mSelectedGroupPosition);
                // The checked row is the group row (offset 0) or child n (offset n+1). For
                // example, group 3 with child 1 gives 3 + 2 headers + 2 = flat position 7, which
                // is right because only that group is expanded.
                setItemChecked(mSelectedGroupPosition, (mSelectedChildPosition == -1) ? 0 : mSelectedChildPosition + 1, false);
            }
        }
    }

    /**
     * With showRetry true, the error text and retry button show and the progress bar hides; with
     * false it is the other way round.
     */
    private void setLoadingViewsVisibility(final boolean showRetry) {
        final int retryVisibility = showRetry ? View.VISIBLE : View.GONE;
        final int loadingBarVisibility = showRetry ? View.GONE : View.VISIBLE;
        mLoadingBar.setVisibility(loadingBarVisibility);
        mLoadingButton.setVisibility(retryVisibility);
        mLoadingText.setVisibility(retryVisibility);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while the fragment is paused are not delivered here.
        BXApplication.getInstance().getEventBus().register(this);

        if (mImageFetcher != null) {
            // Lets image work that was stopped in onPause run again.
            mImageFetcher.setExitTasksEarly(false);
        }

        if (!mAreItemsLoaded) {
            loadMenuItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BXApplication.getInstance().getEventBus().unregister(this);

        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing both flags makes the next onResume start a new load.
        mAreItemsLoading = false;
        mAreItemsLoaded = false;
        if (mImageFetcher != null) {
            // Writes the image cache out on stop. onDestroy closes it and drops the fetcher, so
            // createImageFetcher would build a fresh one.
            mImageFetcher.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
    }

    public void setNavigationChangeListener(final BXNavigationChangeListener l) {
        mNavigationChangeListener = l;
    }

    public void setActionBarController(final BXActionBarController controller) {
        mActionBarController = controller;
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View view, final int groupPosition, final int childPosition, final long id) {
        // Offset childPosition + 1 skips the group's own row. Child clicks always close the menu.
        mSelectedChildPosition = childPosition;
        setItemChecked(groupPosition, childPosition + 1, false);
        BXSectionItem selectedItem = mAdapter.getChild(groupPosition, childPosition);
        handleItemClick(selectedItem, true);
        // Only groups after index 1 + the number of soft categories are reported as category
        // views; with 3 soft categories, that means groups 5 and higher.
        if(groupPosition>(1+mSoftCategories.size()))
        {
	        HashMap<String, String> props = new HashMap<String, String>();
	        props.put("categoryName", selectedItem.getDisplayName());
	        BXAnalytics.track("Category View", props, false);
	        
		    if(selectedItem instanceof BXRootCategoryChild)
		    {
		    	BXRootCategoryChild cat = (BXRootCategoryChild) selectedItem;
		    	BXAnalytics.trackTapCategory(cat);
		    }
        }
        return true;
    }

    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
        boolean handled = true;

        // Returning false for a disabled row leaves the click to the list's default handling.
        if (!view.isEnabled()) {
            handled = false;
        } else {
            mSelectedChildPosition = -1;
            // Clicking the group that is already expanded collapses it but still navigates to it.
            // The menu closes only when the group has no children, because otherwise the user may
            // still want to pick a child.
            if (mSelectedGroupPosition == groupPosition) {
                mListView.collapseGroup(groupPosition);
                mSelectedGroupPosition = -1;

                final BXSectionItem selectedItem = mAdapter.getGroup(groupPosition);
                handleItemClick(selectedItem, !selectedItem.hasSectionChildren());
            } else {
                // Only one group stays expanded, so the flat-position arithmetic in setItemChecked
                // stays valid.
                if (mSelectedGroupPosition != -1 && mSelectedGroupPosition != groupPosition) {
                    mListView.collapseGroup(mSelectedGroupPosition);
                }

                expandGroup(groupPosition);
                setItemChecked(groupPosition, 0, false);


                BXSectionItem selectedItem = mAdapter.getGroup(groupPosition);
                handleItemClick(selectedItem, !selectedItem.hasSectionChildren());
                if(groupPosition>(1+mSoftCategories.size()))
                {
	                HashMap<String, String> props = new HashMap<String, String>();
	                props.put("categoryName", selectedItem.getDisplayName());
	                BXAnalytics.track("Category View", props, false);
	                
                    if(selectedItem instanceof BXRootCategoryChild)
                    {
                    	BXRootCategoryChild cat = (BXRootCategoryChild) selectedItem;
                    	BXAnalytics.trackTapCategory(cat);
                    }
                    else if(selectedItem instanceof BXRootProductCategory)
                    {
                    	BXRootProductCategory cat = (BXRootProductCategory) selectedItem;
                    	BXAnalytics.trackTapCategory(cat);
                    }
                }
                else if(groupPosition<=(1+mSoftCategories.size()))
                {
                    // Group indexes map to the soft-category list with an offset of one; for
                    // example, group 2 reads mSoftCategories.get(1).
                    BXRootSoftCategory rootSoftCategory = mSoftCategories.get(groupPosition-1);
                	BXAnalytics.trackTapSoftCategory(rootSoftCategory);
                }
            }
        }

        return handled;
    }

    @SuppressLint("NewApi")
    private void expandGroup(final int groupPosition) {
        // The animated expand is used on ICS and later. Every expansion through this helper also
        // records the group as selected.
        if (BXUtils.hasIcs()) {
            // We want the expand group animation
            mListView.expandGroup(groupPosition, true);
        } else {
            mListView.expandGroup(groupPosition);
        }

        mSelectedGroupPosition = groupPosition;
    }

    private void setItemChecked(final int groupPosition, final int childPosition, final boolean isHeaderView) {
        final int headerViews = mListView.getHeaderViewsCount();
        // Header rows are addressed directly (0 is Home, 1 is My Account). For other rows the
        // position is the group index plus the header count plus the child offset, which assumes
        // every earlier group is collapsed.
        final int position = isHeaderView ? groupPosition : groupPosition + headerViews + childPosition;
        mListView.setItemChecked(position, true);
    }

    private void handleItemClick(BXSectionItem selectedItem, boolean closeMenu) {
        // A null item causes no navigation. Otherwise the item goes to the products grid as
        // EXTRA_CATEGORY, with the history cleared.
        if (selectedItem != null) {
            final Bundle data = new Bundle();
            data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, selectedItem);
            navigate(closeMenu, BXProductsGridFragment.class, BXProductsGridFragment.SCREEN_ID, data, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are exactly the keys onCreate reads back.
        outState.putSerializable(BUNDLE_MENU_ITEMS, mProductCategories);
        outState.putSerializable(BUNDLE_MENU_ITEMS_SOFT, mSoftCategories);
        outState.putInt(BUNDLE_SELECTED_CHILD_POSITION, mSelectedChildPosition);
        outState.putInt(BUNDLE_EXPANDED_GROUP_POSITION, mSelectedGroupPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (R.id.bt_menu_categories_home == viewId) {
            // Collapses any open group so that only the Home row shows as checked.
            if (mSelectedGroupPosition != -1) {
                mListView.collapseGroup(mSelectedGroupPosition);
                mSelectedGroupPosition = -1;
            }

            setItemChecked(0, 0, true);
            navigate(true, BXHomeListFragment.class, BXHomeListFragment.SCREEN_ID, null, true);
        } else if (R.id.bt_menu_categories_myaccount == viewId) {
            if (mSelectedGroupPosition != -1) {
                mListView.collapseGroup(mSelectedGroupPosition);
                mSelectedGroupPosition = -1;
            }

            // This resource is true on screens at least 600dp wide. There My Account opens as a
            // dialog, so the menu closes at once, no row is checked, and navigate skips the
            // delayed close.
            final boolean willOpenInDialog = getResources().getBoolean(R.bool.atLeast600dpWidth);
            if (!willOpenInDialog) {
                setItemChecked(1, 0, true);
            } else {
                mNavigationChangeListener.closeMenu();
            }
            navigate(!willOpenInDialog, BXMyAccountFragment.class, BXMyAccountFragment.SCREEN_ID, null, true);
        } else if (R.id.loading_retry == viewId) {
            // The retry button restarts the load; the in-flight guard keeps it from doubling a
            // running request.
            loadMenuItems();
        }
    }

    /**
     * Built lazily once and reused after that. Returns null when no application context is
     * available.
     */
    private ImageFetcher createImageFetcher() {
        if (mImageFetcher != null) {
            return mImageFetcher;
        }


        if (getActivity().getApplicationContext() == null) {
            return null;
        }

        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity().getApplicationContext());
        // Images written to the disk cache use PNG compression.
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;

        mImageFetcher = BXUtils.getImageFetcher(getActivity(), cacheParams);

        // Icons are sized at 24dp converted to pixels; for example, at density 1.5 that is 36 px.
        final float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mImageFetcher.setImageSize((int) size);

        return mImageFetcher;
    }

    private void navigate(final boolean closeMenu, final Class<?> screen, final String screenId, final Bundle args, final boolean clearHistory) {
        if(closeMenu) {
            // The menu closes with a delay before the listener switches screens.
            mNavigationChangeListener.closeMenuWithDelay();
        }
        mNavigationChangeListener.navigateTo(screen, args, clearHistory);
    }

    private void loadMenuItems() {
        // Calls made while a request is in flight are ignored.
        if (!mAreItemsLoading) {
            mAreItemsLoading = true;

            // The progress bar shows only when the menu is empty, so an existing menu stays
            // visible while it refreshes.
            if (mAdapter.isEmpty()) {
                setLoadingViewsVisibility(false);
            }

            // Produces keys like MAIN_MENU_ITEMS:state=<state>:postalCode=<code>. The postal code
            // is the logged-in user's selected one, or the user manager's stored one for guests.
            final String cacheKey = CACHE_MENU_ITEMS_KEY
                    + ":state=" + BXApplication.getInstance().getUserManager().getStateSelected()
                    + ":postalCode=" + (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext()) ? BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode() : BXApplication.getInstance().getUserManager().getPostalCode());
            final BXCategoryRequest request = new BXCategoryRequest(getActivity().getApplicationContext());
            final SpiceManager contentManager = BXApplication.getInstance().getContentManager();
            // RoboSpice treats cached data older than the 1 ms expiry as stale, so in practice the
            // data comes from the network.
            contentManager.execute(request, cacheKey, 1L, new RequestListener<BXCategoryData>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    mAreItemsLoading = false;
                    // Marking the items loaded even on failure keeps onResume from retrying by
                    // itself. The retry UI shows only when there is nothing to display, and
                    // pending jumps are dropped.
                    mAreItemsLoaded = true;
                    if (mAdapter.isEmpty()) {
                        setLoadingViewsVisibility(true);
                    }
                    mJumpToCatId = null;
                    mJumpToSoftCatId = null;
                }

                @Override
                public void onRequestSuccess(BXCategoryData category) {
                    mProductCategories = category.getData().getRootProductCategory();
                    mSoftCategories = (ArrayList<BXRootSoftCategory>) category.getData().getSoftCategories();
                    // The new lists replace the fields and are pushed into the adapter, which
                    // refreshes the list.
                    mAdapter.setData(mProductCategories, mSoftCategories);
                    mAreItemsLoading = false;
                    mAreItemsLoaded = true;
                    // Hands the last recorded navigation event to the matching onEventMainThread
                    // overload, so the checked row can be set again against the new data.
                    onEventMainThread(Boxed.sLastNavigationEvent);
                    // A pending product jump wins over a pending soft jump. Both are cleared
                    // afterwards, whether or not a match was found.
                    if(mJumpToCatId != null)
                    {
                    	if(mProductCategories.getChildren().size() > 0)
                    	{
                    		jumpToProductCategoryWithId(mJumpToCatId);
                    	}
                    }
                    else if(mJumpToSoftCatId != null)
                    {
                    	if(mSoftCategories.size() > 0)
                    	{
                    		jumpToSoftCategoryWithId(mJumpToSoftCatId);
                    	}
                    }
                    mJumpToCatId = null;
                    mJumpToSoftCatId = null;
                }
            });
        }
    }

    /**
     * Searches two levels of product categories for a case-insensitive path match and navigates to
     * the first hit. Unlike the id-based jump, it does not remember the request if the data is not
     * there yet.
     */
    public void jumpToProductCategoryWithPath(String path)
    {
    	if(mProductCategories == null)
    	{
    		return;
    	}

    	for(BXRootCategoryChild child: mProductCategories.getChildren())
    	{
    		if(child.getPath().equalsIgnoreCase(path))
    		{
    		    navigateToProductsGridWithCategory(child);
    		    return;
    		}
    		for(BXRootCategoryChild child2: child.getChildren())
        	{
        		if(child2.getPath().equalsIgnoreCase(path))
        		{
        		    navigateToProductsGridWithCategory(child2);
        		    return;
        		}
        	}
    	}
    }
    
    public void jumpToProductCategoryWithId(String catId)
    {
    	// With no product data yet, the id is remembered for onRequestSuccess. The search below
    	// still runs, but finds nothing on an empty list.
    	if(mProductCategories == null || mProductCategories.getChildren() == null || mProductCategories.getChildren().size() == 0)
    	{
    		mJumpToCatId = catId;
    	}
    	else
    	{
    		mJumpToCatId = null;
    	}
    	
    	if(mProductCategories == null)
    	{
    		return;
    	}

    	for(BXRootCategoryChild child: mProductCategories.getChildren())
    	{
    		if(child.getId().equalsIgnoreCase(catId))
    		{
    		    navigateToProductsGridWithCategory(child);
    		    return;
    		}
    		// The second level is searched only after its parent fails to match, so a parent with
    		// the same id wins over its child.
    		for(BXRootCategoryChild child2: child.getChildren())
        	{
        		if(child2.getId().equalsIgnoreCase(catId))
        		{
        		    navigateToProductsGridWithCategory(child2);
        		    return;
        		}
        	}
    	}
    }
    
    public void jumpToSoftCategoryWithId(String catId)
    {
    	// Same pending rule as jumpToProductCategoryWithId, but soft categories are searched one
    	// level deep.
    	if(mSoftCategories == null || mSoftCategories.size() == 0)
    	{
    		mJumpToSoftCatId = catId;
    	}
    	else
    	{
    		mJumpToSoftCatId = null;
    	}
    	
    	if(mSoftCategories == null)
    	{
    		return;
    	}

    	for(BXRootSoftCategory child: mSoftCategories)
    	{
    		if(child.getId().equalsIgnoreCase(catId))
    		{
    		    navigateToProductsGridWithCategory(child);
    		    return;
    		}
    	}
    }
    
    /**
     * Matches on the numeric type instead of the id, takes the first hit, and keeps no pending
     * request.
     */
    public void jumpToSoftCategoryWithType(int catType)
    {
    	if(mSoftCategories == null)
    	{
    		return;
    	}

    	for(BXRootSoftCategory child: mSoftCategories)
    	{
    		if(child.getType() == catType)
    		{
    		    navigateToProductsGridWithCategory(child);
    		    return;
    		}
    	}
    }

    /**
     * Unlike click navigation, this leaves the menu open.
     */
    private void navigateToProductsGridWithCategory(BXSectionItem item) {
        final Bundle data = new Bundle();
        data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, item);
        navigate(false, BXProductsGridFragment.class, BXProductsGridFragment.SCREEN_ID, data, true);
    }

    public void onEventMainThread(final BXBundle<?> data) {
        if (null != data) {
            final BXBundle.Action dataAction = data.getAction();
            // These actions trigger a reload only when the bundle is valid, but the action bar
            // items are always rebuilt because login state may have changed.
            if (BXBundle.Action.CLIENT_CONFIG_RETRIEVED == dataAction || BXBundle.Action.USER_LOGGED_IN == dataAction || BXBundle.Action.USER_CREATED == dataAction
                    || BXBundle.Action.APPLICATION_CAME_TO_FOREGROUND == dataAction || BXBundle.Action.USER_LOGGED_OUT == dataAction) {
                if (data.isValid()) {
                    //These actions should trigger a reload of menu items.
                    loadMenuItems();
                }
                updateActionBarProperties();
            } else if (BXBundle.Action.NETWORK_STATE_CHANGED == dataAction) {
                // An invalid bundle counts as disconnected. A valid bundle carries the connection
                // flag as its data.
                Boolean isNetworkConnected = false;
                if (data.isValid()) {
                    isNetworkConnected = (Boolean) data.getData();
                }
                if (isNetworkConnected) {
                    loadMenuItems();
                }
            } else if (BXBundle.Action.STATE_CHANGED == data.getAction() || BXBundle.Action.POSTAL_CHANGED == data.getAction()) {
                if (data.isValid()) {
                    loadMenuItems();
                }
            }
        }
    }

    public void onEventMainThread(BXNavChangedEvent event) {
        if (event != null && event.navigationScreenId != mNavigatedToScreenId) {
            // A -31 screen id clears the current check and leaves the groups as they are.
            if (event.navigationScreenId == -31) {
                mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
                return;
            } else {
                final int headerViews = mListView.getHeaderViewsCount();
                final int checkedItem = mListView.getCheckedItemPosition();
                if (headerViews > 0) {
                    // Screen ids arrive as the hashCode of the SCREEN_ID strings, so Home and My
                    // Account are recognised by comparing hashes.
                    if (BXHomeListFragment.SCREEN_ID.hashCode() == event.navigationScreenId) {
                        // Home is selected!
                        mListView.collapseGroup(mSelectedGroupPosition);
                        mSelectedGroupPosition = -1;
                        mSelectedChildPosition = 0;
                        setItemChecked(0, 0, true);
                        return;
                    } else if (BXMyAccountFragment.SCREEN_ID.hashCode() == event.navigationScreenId) {
                        // My account is selected!
                        final boolean willOpenInDialog = getResources().getBoolean(R.bool.atLeast600dpWidth);
                        if (!willOpenInDialog) {
                            mListView.collapseGroup(mSelectedGroupPosition);
                            mSelectedGroupPosition = -1;
                            mSelectedChildPosition = 0;
                            setItemChecked(1, 0, true);
                        }
                        return;
                    }
                }

                final int navScreenId = event.navigationScreenId;
                final BXSectionItem item = (BXSectionItem) mListView.getItemAtPosition(checkedItem);
                // When no row is checked, -31 serves as the current id, and the method returns
                // without searching; it also returns when the checked row already matches the
                // screen.
                final int currentSectionId = (item == null) ? -31 : item.getSectionId();

                if (-31 == currentSectionId || navScreenId == currentSectionId) {
                    return;
                }

                mNavigatedToScreenId = navScreenId;
                // The search runs on the UI thread, and its result is applied in
                // mFindScreenAndMarkItemTask.
                mFindScreenAndMarkItemTask.run();
            }
        }
    }

    /**
     * Finds the first group, then the first child inside each group, whose section id equals
     * mNavigatedToScreenId. The result is stored as the group index plus the child offset.
     */
    private Runnable mFindScreenAndMarkItemTask = new Runnable() {
        @Override
        public void run() {
            int itemPositionToSelect = -1;
            // The old group is captured before the search overwrites mSelectedGroupPosition, so
            // the right group gets collapsed.
            final int groupToCollapse = mSelectedGroupPosition;

            outerloop:
            //Find the item
            for (int i = 0, l = mAdapter.getGroupCount(); i < l; i++) {
                BXSectionItem item = mAdapter.getGroup(i);
                if (item.getSectionId() == mNavigatedToScreenId) {
                    mSelectedGroupPosition = i;

                    itemPositionToSelect = i;
                    break outerloop;
                } else {
                    for (int j = 0, m = mAdapter.getChildrenCount(i); j < m; j++) {
                        BXSectionItem child = mAdapter.getChild(i, j);
                        if (child.getSectionId() == mNavigatedToScreenId) {
                            mSelectedGroupPosition = i;
                            mSelectedChildPosition = j;

                            // For example, group 2 with child 1 gives 4. setItemChecked then adds
                            // the 2 headers for flat position 6, the same as the 2 + 2 + 1 + 1
                            // used on restore.
                            itemPositionToSelect = i+j+1;
                            break outerloop;
                        }
                    }
                }
            }

            // Nothing happens when the fragment is detached or nothing matched. runOnUiThread runs
            // the block at once if this is already the UI thread.
            if (getActivity() != null && itemPositionToSelect != -1) {
                final int selectItemWithPosition = itemPositionToSelect;
                getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        //Collapse the previously opened group
						mListView.collapseGroup(groupToCollapse);
                        //Expand the new group
						expandGroup(mSelectedGroupPosition);
                        //Set the selected item on the list
						setItemChecked(selectItemWithPosition, 0, false);
					}
				});
            }
        }
    };
}
