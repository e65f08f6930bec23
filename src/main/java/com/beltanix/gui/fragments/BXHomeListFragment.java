/*
 * Drives the home screen: a list of home entries loaded from a postal-code-keyed cache or the
 * network, above an auto-advancing pager of interstitial banners. Setup runs through the
 * lifecycle: onCreate restores saved entries, onCreateView binds views and builds banners,
 * onActivityCreated builds the image fetcher and adapter, and onStart starts the load. Between
 * onResume and onPause the fragment listens on the application event bus, and network, postal,
 * login and config events trigger list reloads, banner rebuilds or action bar refreshes. Taps on
 * list rows and selected banners are routed by action type to detail, grid or postal screens, or
 * open a URL. The in-progress flag and the loading cache key are shared by loadMenuItems and its
 * callbacks, so duplicate requests are skipped and superseded results are dropped.
 */
package com.beltanix.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXBannerInterstitialAdapter;
import com.beltanix.gui.adapter.BXSupportPagerAdapter;
import com.beltanix.gui.adapter.BXHomeListAdapter;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.user.BXPostalSelectionFragment;
import com.beltanix.gui.widget.BXViewPager;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.action.BXActionInfo;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.homelist.BXHomeList;
import com.beltanix.model.homelist.BXHomeListEntityData;
import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXHomeListRequest;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXNetworkUtils;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BXHomeListFragment extends BXFragment implements AdapterView.OnItemClickListener, View.OnTouchListener,
        View.OnClickListener {

    /**
     * Fully qualified class name; getScreenId returns it and onResume broadcasts its hashCode as
     * the navigation id.
     */
    public static final String SCREEN_ID = BXHomeListFragment.class.getName();

    /** The Constant TAG. */
    private static final String TAG = BXHomeListFragment.class.getSimpleName();

    public static final String EXTRA_CLOSE_DIALOG = TAG + ".extra.CLOSE_DIALOG";

    /**
     * Bundle flag checked by onContentChanged; when true, the action bar properties are rebuilt.
     */
    public static final String EXTRA_REFRESH_ACTION_BAR = TAG + ".extra.REFRESH_ACTION_BAR";

    /**
     * Prefix of the cache key. loadMenuItems appends ":postalCode=" and the active postal code, so
     * each postal code caches its own list, e.g. "HOME_ITEMS:postalCode=" followed by that code.
     */
    private static final String CACHE_HOME_ITEMS_KEY = "HOME_ITEMS";

    /**
     * Key under which onSaveInstanceState stores mHomeListItems and onCreate reads them back.
     */
    private static final String BUNDLE_HOME_ITEMS = TAG + ".extra.HOME_ITEMS";

    private ListView mListView;

    /**
     * Backing list handed to the adapter. onCreate makes it non-null, and a successful load
     * replaces it with the server's entries.
     */
    private ArrayList<BXHomeList> mHomeListItems;

    private int mLastListPos, mLastListOffset;

    private RelativeLayout mMainMenuContainer;

    private boolean mShowMainMenu;

    private BXHomeListAdapter mAdapter;

    /**
     * Single fetcher created lazily by createImageFetcher. It is paused while the list flings,
     * flushed in onPause, and closed and nulled in onDestroy.
     */
    private ImageFetcher mImageFetcher;

    /**
     * True on first launch or while the client config is not yet cached; recomputed when the
     * first-open flow reports success.
     */
    private boolean mIsFirstLaunch;

    // adapters
    private BXBannerInterstitialAdapter mBannerAdapter;

    private BXViewPager mBannerPager;

    private LinearLayout mBannerLayout;

    /**
     * Drives banner auto-advance on a background thread. It is cancelled when the user drags the
     * pager, replaced by each updateBanners call, and cancelled and nulled in onPause.
     */
    private Timer mBannerTimer;

    /**
     * Shown only while the adapter has nothing to display and a load is under way.
     */
    private View mEmptyView;

    /**
     * Stops loadMenuItems from starting a second request while one is outstanding. Both callbacks
     * clear it, and so do onStop and the postal/state change handler.
     */
    private boolean mIsDataLoadInProgress;

    /**
     * Cache key of the most recent request. Callbacks whose key differs belong to a superseded
     * request (for example, one made before a postal code change) and are ignored.
     */
    private String mLoadingCacheKey;

    /**
     * Instantiates a new bX home list fragment.
     */
    public BXHomeListFragment() {
        super();
    }

    /**
     * Factory used by navigation; takes no arguments, so all state comes from the lifecycle and
     * the saved bundle.
     */
    public static BXHomeListFragment newInstance() {
        return new BXHomeListFragment();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, reuse the entries saved in onSaveInstanceState so rows can be shown
        // before the network answers.
        if (savedInstanceState != null) {
            mHomeListItems = (ArrayList<BXHomeList>) savedInstanceState.getSerializable(BUNDLE_HOME_ITEMS);
        }
        // Falls back to an empty list when nothing was saved, so the adapter built in
        // onActivityCreated never receives null.
        if (mHomeListItems == null) {
            mHomeListItems = new ArrayList<BXHomeList>();
        }
        // Either condition counts as first launch: a fresh install, or a client configuration that
        // is missing from the cache.
        mIsFirstLaunch = BXSharedPreferencesManager.isFirstLaunch(getActivity())
                || !BXSharedPreferencesManager.isClientConfigInCache(getActivity());
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment view
        View v = inflater.inflate(R.layout.fragment_home_list, null);
        mBannerLayout = (LinearLayout) v.findViewById(R.id.hl_banner_layout);
        mBannerPager = (BXViewPager) v.findViewById(R.id.bannerPager);

        // HOME LIST
        mListView = (ListView) v.findViewById(R.id.hl_menu);
        // Row taps go to onItemClick; the touch listener below always returns false, so scrolling
        // is unaffected.
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        mLastListPos = 0;

        mEmptyView = v.findViewById(android.R.id.empty);

        // Runs after the banner layout and pager are bound, because updateBanners shows or hides
        // them immediately.
        updateBanners();
        return v;
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden empty view takes no space above the list.
     */
    private void updateEmptyStatus(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the banner pager from the banner manager's interstitials, or hides the banner area
     * when there are none. It is called at view creation and after several bus events, and it
     * always creates a fresh adapter.
     */
    private void updateBanners() {
        if (BXApplication.getInstance().getBannerManager().getInterstitials() != null
                && BXApplication.getInstance().getBannerManager().getInterstitials().size() > 0) {
            mBannerLayout.setVisibility(View.VISIBLE);
            // create adapter to support fragments
            mBannerAdapter = new BXBannerInterstitialAdapter(getChildFragmentManager());
            mBannerPager.setAdapter(new BXSupportPagerAdapter(mBannerAdapter));
            // Any drag on the pager stops auto-advance for good; only the next updateBanners call
            // creates a new timer. Returning false lets the pager still handle the swipe.
            mBannerPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent m) {
                    if (m.getAction() == MotionEvent.ACTION_MOVE && mBannerTimer != null) {
                        mBannerTimer.cancel();
                    }
                    return false;
                }
            });

            // run interstitials timer
            if (mBannerTimer != null) {
                mBannerTimer.cancel();
            }
            // With a single banner there is nothing to cycle, so no timer is started.
            if (BXApplication.getInstance().getBannerManager().getInterstitials().size() > 1) {
                mBannerTimer = new Timer();
                // The first tick fires after 5000 ms, then every 5000 ms after that.
                mBannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // getActivity is null once the fragment is detached, and that tick is
                        // skipped. Pager changes must run on the UI thread, so the step is posted
                        // there.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mBannerPager != null && mBannerAdapter != null) {
                                        // Advance by one page and wrap to the first at the end.
                                        // With 3 banners the positions go 0, 1, 2, 0.
                                        if (mBannerPager.getCurrentItem() < mBannerAdapter.getCount() - 1) {
                                            mBannerPager.setCurrentItem(mBannerPager.getCurrentItem() + 1, true);
                                        } else if (mBannerAdapter.getCount() > 0) {
                                            mBannerPager.setCurrentItem(0, true);
                                        }
                                    }

                                }
                            });
                        }

                    }
                }, 5000, 5000);
            }
        } else {
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Load menu items.
     */
    private void loadMenuItems() {
        // Checks connectivity first; when offline no request is made and the error screen replaces
        // this one.
        boolean isOnline = BXNetworkUtils.isOnline(mNavigationChangeListener.getActivity().getApplicationContext());

        if (!isOnline) {
            showErrorScreen();
        } else if (!mIsDataLoadInProgress) {
            // The empty view shows only if no rows are displayed yet, so cached or restored rows
            // stay visible during a refresh.
            updateEmptyStatus(mAdapter == null || mAdapter.isEmpty());

            // Logged-in users are keyed by their selected postal code, guests by the user
            // manager's postal code. The request therefore caches per location.
            final String cacheFileName = CACHE_HOME_ITEMS_KEY + ":postalCode="
                    + (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext()) ? BXApplication
                            .getInstance().getUserManager().getCurrentUser().getSelectedPostalCode() : BXApplication
                            .getInstance().getUserManager().getPostalCode());

            // new request object
            final BXHomeListRequest request = new BXHomeListRequest(getActivity().getApplicationContext());
            BXApplication.getInstance().addCacheRequestToRemoveOnExit(cacheFileName, BXHomeListEntityData.class);
            // mark load in progress
            mIsDataLoadInProgress = true;
            mLoadingCacheKey = cacheFileName;

            final SpiceManager contentManager = BXApplication.getInstance().getContentManager();

            // Returns the cached entry if it is younger than 300000 ms (five minutes), otherwise
            // loads from the network and caches the result under the same key.
            contentManager.getFromCacheAndLoadFromNetworkIfExpired(request, cacheFileName,
                    300000L, // Cache timeout
                    new RequestListener<BXHomeListEntityData>() {

                        @Override
                        public void onRequestFailure(SpiceException exception) {
                            // A result for an older key means a newer request has replaced it;
                            // that request owns the flag and the screen, so nothing is touched.
                            if (!cacheFileName.equals(mLoadingCacheKey)) {
                                return;
                            }
                            mIsDataLoadInProgress = false;
                            BXLogUtils.LOGV("result", "home list fails");
                            // Hides the empty view before switching to the error screen.
                            updateEmptyStatus(false);
                            showErrorScreen();
                        }

                        @Override
                        public void onRequestSuccess(final BXHomeListEntityData homeListEntity) {
                            if (!cacheFileName.equals(mLoadingCacheKey)) {
                                return;
                            }
                            mIsDataLoadInProgress = false;
                            // Replaces the backing list, so a later onSaveInstanceState saves the
                            // fresh entries.
                            mHomeListItems = (ArrayList<BXHomeList>) homeListEntity.getData().getHomeListEntities();
                            mAdapter.setData(mHomeListItems);
                            updateEmptyStatus(false);
                            // Posted after every successful load, not only the first, with no
                            // payload.
                            final BXBundle<?> eventData = new BXBundle<Object>(
                                    BXBundle.Action.FIRST_ITEMS_LOADED, null);
                            BXApplication.getInstance().getEventBus().post(eventData);
                        }
                    });
        }
    }

    /**
     * Replaces this screen with the products grid in its error state, without clearing navigation
     * history.
     */
    private void showErrorScreen() {
        Bundle arguments = new Bundle();
        arguments.putBoolean(BXProductsGridFragment.EXTRA_SHOW_ERROR, true);
        mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, arguments, false);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetcher must exist before the adapter, which is constructed with it.
        mImageFetcher = createImageFetcher();

        mAdapter = new BXHomeListAdapter(getActivity().getApplicationContext(), mHomeListItems, mImageFetcher);
        // Large images are chosen from the atLeast600dpWidth boolean resource, which is true on
        // wide layouts.
        mAdapter.showLargeImages(mNavigationChangeListener.getActivity().getResources()
                .getBoolean(R.bool.atLeast600dpWidth));
        updateEmptyStatus(mAdapter.isEmpty());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses only during a fling and resumes on idle or touch scrolling,
                // so decoding does not slow fast scrolls.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        // Runs on every layout pass. The isImageWidthSet check makes it pass the real list width
        // to the adapter only until the adapter reports the width as set.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // use the real list width to size the item images
                if (mAdapter != null && !mAdapter.isImageWidthSet()) {
                    mAdapter.setItemWidth(mListView.getWidth());
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Each start triggers a load; the in-progress flag and the five-minute cache limit how
        // often the network is actually hit.
        super.onStart();
        // first attempt to load items
        loadMenuItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag so the next onStart can issue a request even if the earlier one never
        // reported back. A late result with the same key is still accepted.
        mIsDataLoadInProgress = false;
    }

    /**
     * Creates the image fetcher.
     * 
     * @return the image fetcher
     */
    private ImageFetcher createImageFetcher() {
        // Returns the existing fetcher, so repeated calls (onActivityCreated, onResume) share one
        // instance and one cache.
        if (mImageFetcher != null) {
            return mImageFetcher;
        } else {
            // get image fetchers ready
            final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mNavigationChangeListener
                    .getActivity().getApplicationContext());
            // Quality 100 makes the cache's compression keep full image quality.
            cacheParams.compressQuality = 100;
            mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), cacheParams);
            // Placeholder drawn in each row until its image arrives.
            mImageFetcher.setLoadingImage(R.drawable.home_list_loading);
            return mImageFetcher;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed and paired with unregister in onPause, so
        // onEventMainThread never runs on a paused fragment.
        BXApplication.getInstance().getEventBus().register(this);

        // Lets the fetcher finish work normally again after being resumed.
        createImageFetcher().setExitTasksEarly(false);
        // refresh the list items
        mAdapter.notifyDataSetChanged();
        // notify the navigation change
        broadcastNavChangedEvent(SCREEN_ID.hashCode());
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the register call in onResume so the bus holds no reference to this fragment
        // while it is paused.
        BXApplication.getInstance().getEventBus().unregister(this);

        // Writes pending cache entries to storage while the app may be backgrounded.
        mImageFetcher.flushCache();
        // Stops auto-advance while the screen is hidden; after this, only updateBanners creates a
        // new timer.
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current entries so onCreate can restore them after recreation.
        outState.putSerializable(BUNDLE_HOME_ITEMS, mHomeListItems);
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the image cache once, then nulls the field so createImageFetcher would build a
        // new one.
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Logged-in users get search, news, list and cart items; guests get the same set without the
     * list item.
     */
    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties();
        if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS,
                    BXMenuItem.MENU_ITEM_LIST, BXMenuItem.MENU_ITEM_MY_CART);
        } else {
            mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS,
                    BXMenuItem.MENU_ITEM_MY_CART);
        }
        return mActionBarProperties;
    }

    @Override
    public boolean onActionItemSelected(MenuItem item) {
        // The home button opens the main menu, and item id -1 toggles the secondary menu. Any
        // other item returns false so another handler can process it.
        if (isActionBarHome(item)) {
            mNavigationChangeListener.openMenu();
        } else {
            int itemId = item.getItemId();
            if (itemId == -1) {
                mNavigationChangeListener.toggleSecondaryMenu();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onContentChanged(Bundle data) {
        // Rebuilds the action bar only when the bundle carries EXTRA_REFRESH_ACTION_BAR set to
        // true; a null bundle is ignored.
        if (data != null && data.getBoolean(EXTRA_REFRESH_ACTION_BAR)) {
            createActionBarProperties();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // The adapter item at the tapped position is null-checked before use.
        BXHomeList current = mAdapter.getItem(position);

        if (current != null) {
            // Express entries always open postal selection, whatever action they carry.
            if (current.isExpressHLE()) {
                mNavigationChangeListener.navigateTo(BXPostalSelectionFragment.class, null, false);
            } else if (current.getAction() != null) {
                final Bundle extras = new Bundle();
                boolean clearHistory = false;
                // Routes by the action's entity type. Each handled branch logs a "Home List View"
                // event with the entity type and row text, plus a name where one applies.
                switch (current.getAction().getEntityType()) {
                    case ACTIONTYPEVARIANT:
                        // Variant and product actions open product details with the entity from
                        // the first reference.
                        extras.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, current.getAction()
                                .getFirstReference().getVariant());
                        mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, extras, clearHistory);
                        // analytics
                        HashMap<String, String> properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("name", current.getAction().getFirstReference().getVariant().getName());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    case ACTIONTYPEPRODUCT:
                        extras.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, current.getAction()
                                .getFirstReference().getProduct());
                        mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, extras, clearHistory);
                        // analytics
                        properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("name", current.getAction().getFirstReference().getProduct().getName());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    case ACTIONTYPEPRODUCTCATEGORY:
                        // Category and soft category actions both use EXTRA_CATEGORY, so the grid
                        // screen receives either kind under the same key.
                        extras.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, current.getAction()
                                .getFirstReference().getCategory());
                        mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extras, clearHistory);
                        // analytics
                        properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("name", current.getAction().getFirstReference().getCategory().getDisplayName());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    case ACTIONTYPESOFTCATEGORY:
                        extras.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, current.getAction()
                                .getFirstReference().getSoftCategory());
                        mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extras, clearHistory);
                        // analytics
                        properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("name", current.getAction().getFirstReference().getSoftCategory()
                                .getDisplayName());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    case ACTIONTYPEURL:
                        // URL actions read the first entry of getReferences and open it; no
                        // navigation extras are built.
                        BXIntentUtils.openUrl(getActivity(), current.getAction().getReferences()
                                .get(0).getUrl());
                        // analytics
                        properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    case ACTIONTYPELISTENTITIES:
                        // List-entity actions pass only the action id and title, leaving the grid
                        // to load the entities itself.
                        extras.putString(BXProductsGridFragment.EXTRA_ACTION_ID, current.getAction().getId());
                        extras.putString(BXProductsGridFragment.EXTRA_ACTION_TITLE, current.getAction()
                                .getReferenceClientTitle());
                        mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extras, false);
                        // analytics
                        properties = new HashMap<String, String>();
                        properties.put("entityType", "" + current.getAction().getEntityType());
                        properties.put("text", current.getText());
                        BXAnalytics.track("Home List View", properties, false);
                        break;
                    default:
                        break;
                }
                // Runs for every entry with an action, including types that fall to the default
                // branch.
                BXAnalytics.trackTapHomeListEntity(current);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Bus callback on the main thread, active only between onResume and onPause. It dispatches on
     * the event's action and ignores null events.
     */
    public void onEventMainThread(BXBundle<?> eventData) {
        if (eventData != null) {
            BXBundle.Action dataAction = eventData.getAction();
            if (BXBundle.Action.NETWORK_STATE_CHANGED == dataAction) {
                // Only a valid event carrying true (back online) triggers a reload; going offline
                // is not handled here.
                if (eventData.isValid() && ((Boolean) eventData.getData()) == true) {
                    // app again online, try again to retrieve home list items
                    loadMenuItems();
                }
            } else if (BXBundle.Action.FIRST_OPEN_ENDED_SUCCESSFULLY == dataAction) {
                // wait for first open to ended
                mIsFirstLaunch = !BXSharedPreferencesManager.isClientConfigInCache(getActivity());
                loadMenuItems();
                updateBanners();
            } else if (BXBundle.Action.POSTAL_CHANGED == dataAction || BXBundle.Action.STATE_CHANGED == dataAction) {
                // reload home list
                mIsDataLoadInProgress = false;
                loadMenuItems();
                updateBanners();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BXBundle.Action.USER_LOGGED_IN == dataAction || BXBundle.Action.USER_LOGGED_OUT == dataAction
                    || BXBundle.Action.USER_CREATED == dataAction) {
                // reload action bar
                createActionBarProperties();
                updateBanners();
            } else if (BXBundle.Action.CLIENT_CONFIG_RETRIEVED == dataAction
                    || BXBundle.Action.CLIENT_CONFIG_UPDATED == dataAction
                    || BXBundle.Action.BANNER_INTERSTITIALS_UPDATED == dataAction) {
                updateBanners();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BXBundle.Action.CREATED_ORDER == dataAction) {
                updateBanners();
            } else if (BXBundle.Action.BANNER_INTERSTITIAL_SELECTED == dataAction && eventData.isValid()
                    && eventData.getData() != null) {
                bannerSelected((BXActionInfo) eventData.getData());
            }
        }
    }

    /**
     * Routes a selected banner's action by entity type, the same way onItemClick routes row
     * actions, but without analytics. Unhandled types do nothing.
     */
    private void bannerSelected(final BXActionInfo action) {
        switch (action.getEntityType()) {
            case ACTIONTYPEVARIANT:
                final Bundle extrasVariant = new Bundle();
                extrasVariant.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, action.getFirstReference()
                        .getVariant());
                mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, extrasVariant, false);
                break;
            case ACTIONTYPEPRODUCT:
                final Bundle extrasProd = new Bundle();
                extrasProd.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, action.getFirstReference()
                        .getProduct());
                mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, extrasProd, false);
                break;
            case ACTIONTYPEPRODUCTCATEGORY:
                final Bundle extras = new Bundle();
                extras.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, action.getFirstReference().getCategory());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extras, false);
                break;
            case ACTIONTYPESOFTCATEGORY:
                final Bundle extrasSoft = new Bundle();
                extrasSoft.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, action.getFirstReference()
                        .getSoftCategory());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extrasSoft, false);
                break;
            case ACTIONTYPEURL:
                // Opens the URL of the first reference.
                BXIntentUtils.openUrl(getActivity(), action.getReferences().get(0).getUrl());
                break;
            case ACTIONTYPELISTENTITIES:
                final Bundle extrasList = new Bundle();
                extrasList.putString(BXProductsGridFragment.EXTRA_ACTION_ID, action.getId());
                extrasList.putString(BXProductsGridFragment.EXTRA_ACTION_TITLE, action.getReferenceClientTitle());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, extrasList, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Defers to BXFragment's back handling unchanged.
        return super.onBackKeyPressed();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
