/*
 * Shows a paged grid of product list entities for a category, soft category, search query, news
 * feed or action, loading twenty per request through a cached network request. onCreate fills the
 * query fields from saved state or from the arguments; onStart and onContentChanged call
 * populateViews, which loads the first page when nothing is held, and reaching the bottom edge
 * after a user scroll loads the next page with the current count as the skip offset. Each page is
 * appended to mProductEntity, which is what gets saved, and to the adapter. Sorting, retrying, an
 * address change or cart differences call resetState and reload from the first page. View changes
 * for error, offline and loading-dialog states go through a Handler callback, and a Timer advances
 * the banner pager while the fragment is resumed.
 */
package com.beltanix.gui.fragments.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXBannerInterstitialAdapter;
import com.beltanix.gui.adapter.BXSupportPagerAdapter;
import com.beltanix.gui.adapter.BXProductSortAdapter;
import com.beltanix.gui.adapter.BXProductsGridAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXSearchFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.widget.BXGridView;
import com.beltanix.gui.widget.BXViewPager;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.BXSectionItem;
import com.beltanix.model.action.BXActionInfo;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootProductCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.list.BXFeatureProductEntity;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.list.BXRootProductEntityData;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXProductListEntityRequest;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXNetworkUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BXProductsGridFragment extends BXFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, BXGridView.BXOnItemClickListener,
        BXGridView.BXOnEdgeReachedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The class name serves as the prefix of every extra and bundle key, as the log tag and as the
     * value getScreenId returns.
     */
    public static final String SCREEN_ID = BXProductsGridFragment.class.getName();
    /**
     * Argument keys read by setData; EXTRA_QUERY, EXTRA_NEWS_FEED, EXTRA_ACTION_ID and
     * EXTRA_ACTION_TITLE are reused as keys in the saved instance state.
     */
    public static final String EXTRA_QUERY = SCREEN_ID + ".extra.QUERY";
    public static final String EXTRA_CATEGORY = SCREEN_ID + ".extra.CATEGORY";
    public static final String EXTRA_NEWS_FEED = SCREEN_ID + ".extra.NEWSFEED";
    public static final String EXTRA_ACTION_ID = SCREEN_ID + ".extra.EXTRA_ACTION_ID";
    public static final String EXTRA_ACTION_TITLE = SCREEN_ID + ".extra.EXTRA_ACTION_TITLE";
    public static final String EXTRA_SHOW_ERROR = SCREEN_ID + ".extra.SHOW_ERROR";

    /**
     * Saved-state-only keys; they join SCREEN_ID and "extra." without a dot, so BUNDLE_CATEGORY
     * and EXTRA_CATEGORY are distinct keys.
     */
    private static final String BUNDLE_CATEGORY = SCREEN_ID + "extra.CATEGORY";
    private static final String BUNDLE_GRID_ITEMS = SCREEN_ID + "extra.GRID_ITEMS";
    private static final String BUNDLE_ALL_ITEMS_LOADED = SCREEN_ID + "extra.ALL_ITEMS_LOADED";
    private static final String BUNDLE_GRID_COLUMN_WIDTH = SCREEN_ID + "extra.GRID_COLUMNT_WIDTH";
    private static final String BUNDLE_GRID_NUM_COLUMNS = SCREEN_ID + "extra.GRID_NUM_COLUMNT";
    private static final String BUNDLE_GRID_SORT_STRING = SCREEN_ID + "extra.BUNDLE_GRID_SORT_STRING";
    /**
     * Sent as the request limit and used as the end test: a page with fewer entities than this
     * marks the list as fully loaded.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 20;

    /**
     * Message codes handled by mHandlerCallback; every view change for these states is posted
     * through mHandler.
     */
    private static final int MSG_SHOW_OFFLINE_MESSAGE = 0;
    private static final int MSG_HIDE_OFFLINE_MESSAGE = 1;
    private static final int MSG_SHOW_ERROR_VIEW = 2;
    private static final int MSG_HIDE_ERROR_VIEW = 3;
    private static final int MSG_SHOW_LOADING_DIALOG = 4;
    private static final int MSG_HIDE_LOADING_DIALOG = 5;

    /**
     * Taken from EXTRA_SHOW_ERROR; when set, populateViews posts the error view instead of
     * loading.
     */
    private boolean mShowErrorOnCreate = false;
    /**
     * Stays false until the scroll listener sees a touch scroll or a fling, so bottom-edge reports
     * before any user scroll load nothing; cleared again when the last page arrives.
     */
    private boolean mIsLoadMoreEnabled = false;
    /**
     * Guards against overlapping loads: set when a request starts, cleared by its callbacks, by
     * onStop and by setData; sort clicks are ignored while it is set.
     */
    private boolean mIsDataLoadInProgress = false;
    /**
     * Set when a short page arrives; loadMoreItems stops requesting, and the flag is saved so a
     * restored grid does not page further.
     */
    private boolean mIsListEntitiesEndReached;
    /**
     * Allows onGlobalLayout to recompute the columns; onStart sets it and a successful computation
     * clears it.
     */
    private boolean mIsHandleLayoutAllowed;
    /**
     * Set by resetState so the next response replaces the grid rather than extending it; the grid
     * is greyed out meanwhile and both callbacks clear it.
     */
    private boolean mClearItemsOnLoad = false;
    /**
     * Makes onItemsLoad post its event a single time for this fragment instance; nothing resets
     * it.
     */
    private boolean mAreFirtsItemsLoaded = false;
    /**
     * Set when the loading dialog is shown through the handler; the request callbacks then post
     * MSG_HIDE_LOADING_DIALOG.
     */
    private boolean mCloseDialogAfterLoad = false;
    private boolean mShowMainMenu;
    /**
     * Tracks whether the sort popup is open; the sort button toggles between the two states.
     */
    private boolean mIsSortShowing = false;
    private boolean mIsExpressShowing = false;

    private String mNewsFeedId;
    private String mActionId;
    private String mActionTitle;
    /**
     * Backing list handed to the adapter; onCreate fills it with restored entities so a recreated
     * grid shows them without a request.
     */
    private List<BXProductListEntity> mGridItems;
    /**
     * Accumulates featured and list entities across pages; its list size is the skip offset of the
     * next request and the test used by isGridEmpty.
     */
    private BXRootProductEntityData mProductEntity;
    private BXGridView mGridView;
    /**
     * Its runtime type selects the request filter: BXRootCategoryChild sends its path as
     * "category", BXRootSoftCategory sends its ID as "soft_category".
     */
    private BXSectionItem mCategory;
    private View mHeaderView;
    private ImageFetcher mImageFetcher;
    /**
     * Column width and spacing from resources, read in onActivityCreated and used by
     * onGlobalLayout to fit columns.
     */
    private int mGridColumnWidth;
    private int mGridItemSpacing;
    /**
     * Computed by onGlobalLayout and saved, so a restored adapter gets its layout before the first
     * layout pass.
     */
    private int mNumColumns;
    private int mColumnWidth;
    private BXProductsGridAdapter mAdapter;
    /**
     * The newest product request; the failure callback compares against it to ignore a
     * cancellation of a request that has been replaced.
     */
    private BXProductListEntityRequest<BXProductListEntityData> mProductsRequest;
    private String mSearchQuery;
    private Handler mHandler;
    private View mErrorLayout;
    private LinearLayout mFeaturedView;
    private RelativeLayout mMainMenuContainer;
    // Sort Drop down
    private LinearLayout mSortView;
    private Button mSortButton;
    private ImageView mSortArrow;
    private LinearLayout mSortPopupLayout;
    private ListView mSortListView;
    private BXProductSortAdapter mSortAdapter;

    /**
     * Sort key of the chosen sort entry, sent as "sort"; while it is set updateGridHeader hides
     * the featured item.
     */
    private String mSortString;

    private int mLastGridPos;
    private int mLastGridOffset;

    private TextView mSearchNoResult;

    /**
     * Non-null while auto-advance is scheduled; onPause cancels and clears it, so onResume calls
     * updateBanners again.
     */
    private Timer mBannerTimer;
    private LinearLayout mBannerLayout;
    private BXBannerInterstitialAdapter mBannerAdapter;

    private BXViewPager mBannerPager;

    /**
     * Opens the selected variant's details or a new grid for the searched query
     */
    private BXOnFragmentResultListener mSearchResultListener = new BXOnFragmentResultListener() {
        @Override
        public void onFragmentResult(Bundle data) {
            if (data != null) {
                Bundle args = new Bundle();
                boolean clearHistory = false;
                String variantId = data.getString(BXSearchFragment.RESULT_LIST_ENITITY_VARIANT_ID);
                String query = data.getString(BXSearchFragment.RESULT_QUERY);
                Class<?> screen;
                // A variant ID takes precedence over a query; with both empty the result is
                // ignored.
                if (!BXStringUtils.isNullOrEmpty(variantId)) {
                    args.putString(BXProductDetailsFragment.EXTRA_LIST_ENITITY_VARIANT_ID, variantId);
                    screen = BXProductDetailsFragment.class;
                } else {
                    if (BXStringUtils.isNullOrEmpty(query)) {
                        return;
                    }
                    args.putString(EXTRA_QUERY, query);
                    screen = BXProductsGridFragment.class;
                    // A new search grid clears the navigation history, while a details screen is
                    // pushed on top of this grid.
                    clearHistory = true;
                }
                mNavigationChangeListener.navigateTo(screen, args, clearHistory);
            }
        }
    };

    public static BXProductsGridFragment newInstance() {
        return new BXProductsGridFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized for one page of entities.
        mGridItems = new ArrayList<BXProductListEntity>(MAX_ITEMS_PER_REQUEST);
        mProductEntity = new BXRootProductEntityData();
        // get cached data if needed
        if (savedInstanceState != null) {
            BXRootProductEntityData entityData = (BXRootProductEntityData) savedInstanceState
                    .getSerializable(BUNDLE_GRID_ITEMS);
            // Restored entities also go into mGridItems, which the adapter created later receives,
            // so the grid shows them at once and populateViews does not reload.
            if (entityData != null) {
                mProductEntity = entityData;
                mGridItems.addAll(mProductEntity.getProductListEntities());
            }

            mColumnWidth = savedInstanceState.getInt(BUNDLE_GRID_COLUMN_WIDTH);
            mNumColumns = savedInstanceState.getInt(BUNDLE_GRID_NUM_COLUMNS);
            mIsListEntitiesEndReached = savedInstanceState.getBoolean(BUNDLE_ALL_ITEMS_LOADED);
            mCategory = (BXSectionItem) savedInstanceState.getSerializable(BUNDLE_CATEGORY);
            mSortString = savedInstanceState.getString(BUNDLE_GRID_SORT_STRING);
            // These come back under the EXTRA_ keys because onSaveInstanceState writes them there.
            mSearchQuery = savedInstanceState.getString(EXTRA_QUERY);
            mNewsFeedId = savedInstanceState.getString(EXTRA_NEWS_FEED);
            mActionId = savedInstanceState.getString(EXTRA_ACTION_ID);
            mActionTitle = savedInstanceState.getString(EXTRA_ACTION_TITLE);
        } else if (getArguments() != null) {
            setData(getArguments());
        }
        // The callback field is initialized at construction, so it is available here.
        mHandler = new Handler(mHandlerCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_products_grid, null);

        mBannerLayout = (LinearLayout) v.findViewById(R.id.gridView_banner_layout);

        mBannerPager = (BXViewPager) v.findViewById(R.id.bannerPager);

        mGridView = (BXGridView) v.findViewById(R.id.gridView_products);

        mLastGridPos = 0;
        // The grid header holds the featured item, the sort header and the sort popup list; the
        // featured and sort parts start hidden until updateGridHeader and
        // refreshProductSortContainer decide.
        mHeaderView = inflater.inflate(R.layout.grid_header, null);
        mFeaturedView = (LinearLayout) mHeaderView.findViewById(R.id.grid_item_featured_layout);
        mFeaturedView.setVisibility(View.GONE);

        mSortView = (LinearLayout) mHeaderView.findViewById(R.id.grid_item_sort_header);
        mSortView.setVisibility(View.GONE);
        mSortButton = (Button) mHeaderView.findViewById(R.id.grid_item_sort_button);
        mSortButton.setOnClickListener(this);
        mSortArrow = (ImageView) mHeaderView.findViewById(R.id.grid_item_sort_arrow);

        mGridView.addHeaderView(mHeaderView, true);

        mSortPopupLayout = (LinearLayout) mHeaderView.findViewById(R.id.product_sort_header_layout);
        mSortListView = (ListView) mHeaderView.findViewById(R.id.product_sort_list);

        mErrorLayout = v.findViewById(R.id.grid_error_container);
        mErrorLayout.findViewById(R.id.bt_error_retry).setOnClickListener(this);

        mSearchNoResult = (TextView) v.findViewById(R.id.gridView_search_no_result);

        // Closes the popup and sets the arrow rotation to zero; mAdapter does not exist yet, so no
        // redraw is requested.
        showSortPopup(false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetcher must exist before the adapter, which receives it.
        createImageFetcher();

        mSortAdapter = new BXProductSortAdapter(mNavigationChangeListener.getActivity().getApplicationContext());
        mSortListView.setAdapter(mSortAdapter);
        mSortListView.setOnItemClickListener(this);

        // Decides whether the sort header is visible from the client config, the category type and
        // the search query.
        refreshProductSortContainer();

        if (BXApplication.getInstance().getClientConfig() != null) {
            mSortAdapter.setData(BXApplication.getInstance().getClientConfig().getClientProductListSorts());
            // Highlights the restored sort so the list matches the loaded data.
            if (mSortString != null && !mSortString.isEmpty()) {
                mSortAdapter.setSelectedText(mSortString);
            }
        }

        mAdapter = new BXProductsGridAdapter(mNavigationChangeListener.getActivity().getApplicationContext(),
                mImageFetcher, mGridItems);
        // Uses the restored column width and count; on a first creation both are zero until
        // onGlobalLayout computes them.
        mAdapter.setItemHeight(mColumnWidth);
        mAdapter.setNumColumns(mNumColumns);
        mGridView.setAdapter(mAdapter);

        updateGridHeader();

        updateBanners();

        // Read before the layout listener is registered, since onGlobalLayout divides by their
        // sum.
        mGridColumnWidth = getResources().getDimensionPixelSize(R.dimen.grid_product_column_width);
        mGridItemSpacing = getResources().getDimensionPixelSize(R.dimen.grid_product_item_spacing);

        mGridView.setOnItemClickListener(this, true);
        mGridView.setOnEdgeReachedListener(this);

        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (mImageFetcher != null) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }

                    // Opening load-more here means onBottomEdgeReached can request pages after the
                    // first touch scroll or fling; this only happens while an image fetcher
                    // exists.
                    if ((mIsLoadMoreEnabled == false && scrollState == SCROLL_STATE_TOUCH_SCROLL)
                            || scrollState == SCROLL_STATE_FLING) {
                        mIsLoadMoreEnabled = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int count, int total) {
            }
        });
    }

    /**
     * Posts the error view when the arguments asked for it; otherwise loads the first page only
     * when no entities are held, so restored or already loaded grids are not requested again.
     */
    private void populateViews() {
        if (mShowErrorOnCreate) {
            mHandler.sendEmptyMessage(MSG_SHOW_ERROR_VIEW);
        } else if (isGridEmpty()) {
            loadMoreItems();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the next layout pass recompute the columns, e.g. after a rotation while stopped.
        mIsHandleLayoutAllowed = true;

        populateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so onEventMainThread runs only while the
        // fragment is resumed.
        BXApplication.getInstance().getEventBus().register(this);

        mImageFetcher.setExitTasksEarly(false);

        // onPause cancels and clears the timer, so banners and auto-advance are rebuilt here.
        if (mBannerTimer == null) {
            updateBanners();
        }

        // Redraws the grid cells with the adapter's current data.
        mAdapter.notifyDataSetChanged();

        broadcastNavChangedEvent(mCategory != null ? mCategory.getSectionId() : -31);
    }

    @Override
    public void onPause() {
        super.onPause();
        BXApplication.getInstance().getEventBus().unregister(this);

        // Flushes the image cache and removes any offline message while the fragment is hidden.
        mImageFetcher.flushCache();
        mHandler.sendEmptyMessage(MSG_HIDE_OFFLINE_MESSAGE);

        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the in-progress flag so a later load is not blocked. A pending first page is
        // cancelled, since onStart loads it again.
        if (mProductsRequest != null && mIsDataLoadInProgress && isGridEmpty()) {
            mProductsRequest.cancel();
        }
        mIsDataLoadInProgress = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the image cache and clears the field so later calls such as updateGridHeader skip
        // image loading.
        if (this.mImageFetcher != null) {
            this.mImageFetcher.closeCache();
            this.mImageFetcher = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Retry keeps the category or the search query and discards the rest through resetState,
        // then loads the first page as a replacing load. The dialog message is handled after this
        // method returns, so mCloseDialogAfterLoad is set after resetState clears it and the
        // callbacks close the dialog.
        if (R.id.bt_error_retry == id) {
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING_DIALOG);
            if (BXStringUtils.isNullOrEmpty(mSearchQuery)) {
                BXSectionItem cat = mCategory;
                resetState();
                mCategory = cat;
            } else {
                String query = mSearchQuery;
                resetState();
                mSearchQuery = query;
            }
            loadMoreItems();
        } else if (R.id.gridView_main_menu_container == id) {
        } else if (R.id.grid_item_sort_button == id && !mIsDataLoadInProgress) {
            if (mIsSortShowing) {
                showSortPopup(false);
            } else {
                showSortPopup(true);
            }
        }
    }

    /**
     * A null entity, a null list or a list of size zero all count as empty.
     */
    private boolean isGridEmpty() {
        return mProductEntity == null || mProductEntity.getProductListEntities() == null
                || mProductEntity.getProductListEntities().size() == 0;
    }

    /**
     * Creates the fetcher once and returns the same instance on later calls.
     */
    private ImageFetcher createImageFetcher() {
        if (this.mImageFetcher != null) {
            return this.mImageFetcher;
        }

        this.mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), null);
        this.mImageFetcher.setLoadingImage(R.drawable.empty_photo);

        return this.mImageFetcher;
    }

    /**
     * Fits as many columns as the grid width allows, with a minimum of two. Example: width 1080,
     * column width 300 and spacing 10 give 1080 / 310 = 3 columns (integer division), a column
     * width of 1080 / 3 - 10 = 350 and a featured height of 525. A width of 500 gives 1, raised to
     * 2 columns of 240.
     */
    @Override
    public void onGlobalLayout() {
        // Returns only when a computation is not allowed and the adapter already has columns, so a
        // grid with no columns keeps trying on every layout.
        if (!mIsHandleLayoutAllowed && mAdapter.getNumColumns() != 0) {
            return;
        }

        mNumColumns = (int) Math.floor(mGridView.getWidth() / (mGridColumnWidth + mGridItemSpacing));
        // A grid narrower than one column plus spacing yields zero; nothing changes and the flag
        // stays set, so the next layout tries again.
        if (mNumColumns > 0) {
            if (mNumColumns == 1) {
                mNumColumns = 2;
            }
            mColumnWidth = (mGridView.getWidth() / mNumColumns) - mGridItemSpacing;
            // Update adapter
            mAdapter.setItemHeight(mColumnWidth);
            mAdapter.setNumColumns(mNumColumns);
            mGridView.setNumColumns(mNumColumns);
            // Ensure we don't continuously refresh the view
            mIsHandleLayoutAllowed = false;

            ViewGroup.LayoutParams params = mFeaturedView.getLayoutParams();
            params.height = (int) (mColumnWidth * 1.5);
            mFeaturedView.setLayoutParams(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole accumulated entity is saved, so paging resumes from the same offset after
        // recreation.
        outState.putSerializable(BUNDLE_GRID_ITEMS, mProductEntity);
        outState.putInt(BUNDLE_GRID_COLUMN_WIDTH, mColumnWidth);
        outState.putInt(BUNDLE_GRID_NUM_COLUMNS, mNumColumns);
        outState.putSerializable(BUNDLE_CATEGORY, mCategory);
        outState.putBoolean(BUNDLE_ALL_ITEMS_LOADED, mIsListEntitiesEndReached);
        outState.putString(BUNDLE_GRID_SORT_STRING, mSortString);
        outState.putString(EXTRA_QUERY, mSearchQuery);
        outState.putString(EXTRA_NEWS_FEED, mNewsFeedId);
        outState.putString(EXTRA_ACTION_ID, mActionId);
        outState.putString(EXTRA_ACTION_TITLE, mActionTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position) {
        BXListEntity item = null;

        if (parent != null) {
            item = mAdapter.getItem(position);
        } else if (view != null && view.getId() == mHeaderView.getId() && mProductEntity.getFeaturedEntities() != null
                && mProductEntity.getFeaturedEntities().size() != 0) {
            item = mProductEntity.getFeaturedEntities().get(0).getVariant();
            if (item == null) {
                item = mProductEntity.getFeaturedEntities().get(0).getProduct();
            }
        }

        if (item != null) {
            BXLogUtils.LOGV(SCREEN_ID, "Opening details page for item " + position);
            if (item != null && item.getEntityProduct() != null) {
                Bundle data = new Bundle();
                data.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, item);
                mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, data, false);
                if (item instanceof BXProductListEntity) {
                    if (mCategory instanceof BXRootCategoryChild) {
                        BXRootCategoryChild cat = (BXRootCategoryChild) mCategory;
                        BXAnalytics.trackTapPLE((BXProductListEntity) item, cat.getId(),
                                position - mAdapter.getNumColumns());
                    } else {
                        BXAnalytics.trackTapPLE((BXProductListEntity) item);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        if (mSortAdapter != null && !mIsDataLoadInProgress) {
            BXSectionItem cat = mCategory;
            resetState();
            mCategory = cat;

            mSortString = mSortAdapter.getItem(pos).getSort();
            mSortAdapter.setSelectedIndex(pos);
            showSortPopup(false);

            loadMoreItems();

            if (mCategory instanceof BXRootCategoryChild) {
                BXRootCategoryChild rootCat = (BXRootCategoryChild) mCategory;
                String catId = rootCat.getId();
                BXAnalytics.trackSort(catId, mSortString);
            }
        }
    }

    @Override
    public void onItemDoubleTap(AdapterView<?> parent, View view, int position) {
        onItemClick(parent, view, position);
    }

    @Override
    public void onItemLongClick(AdapterView<?> parent, View view, int position) {
        onItemClick(parent, view, position);
    }

    @Override
    public void onTopEdgeReached() {
    }

    @Override
    public void onBottomEdgeReached() {
        if (mIsLoadMoreEnabled && !isGridEmpty()) {
            loadMoreItems();
        }
    }

    /**
     * Requests the next page unless the end was reached or a load is running, passing the held
     * entity count as the offset, e.g. after two full pages the skip is 40.
     */
    private void loadMoreItems() {
        // Fall back to an empty section when there is neither a category nor a search query
        if (mCategory == null && BXStringUtils.isNullOrEmpty(mSearchQuery)) {
            mCategory = BXSectionItem.getNewEmptySectionItem();
        }

        if (!mIsListEntitiesEndReached
                && (mCategory != null || mSearchQuery != null || mSortString != null)
                && !mIsListEntitiesEndReached && !mIsDataLoadInProgress) {
            // Other section types, and search queries, send neither a category path nor a soft
            // category ID.
            String softCategoryId = "";
            String categoryPath = "";
            if (mCategory instanceof BXRootCategoryChild) {
                BXRootCategoryChild cat = (BXRootCategoryChild) mCategory;
                categoryPath = cat.getPath();
            } else if (mCategory instanceof BXRootSoftCategory) {
                BXRootSoftCategory cat = (BXRootSoftCategory) mCategory;
                softCategoryId = cat.getId();
            }
            loadProductListEntites(categoryPath, softCategoryId, MAX_ITEMS_PER_REQUEST, mProductEntity
                    .getProductListEntities().size());
        }
    }

    @SuppressLint("NewApi")
    private void loadProductListEntites(String pathCategory, final String softCategoryId, int maxItemsPerRequest,
            int itemSize) {

        // Set before the request runs so concurrent loadMoreItems calls return without requesting.
        mIsDataLoadInProgress = true;
        mGridView.showLoadingBar(true);

        // create cache prefix
        String cachePrefix = "";
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (!BXStringUtils.isNullOrEmpty(mSearchQuery)) {
            cachePrefix += "query=" + URLEncoder.encode(mSearchQuery);

            parameters.put("query", URLEncoder.encode(mSearchQuery));

            HashMap<String, String> analyticsProperties = new HashMap<String, String>();
            analyticsProperties.put("searchText", mSearchQuery);
            BXAnalytics.track("Full Search", analyticsProperties, false);

            BXAnalytics.trackFullSearch(mSearchQuery);
        } else {
            cachePrefix += "listEntities";

            if (!BXStringUtils.isNullOrEmpty(pathCategory)) {
                cachePrefix += ":" + pathCategory;
                parameters.put("category", pathCategory);
            }
            if (!BXStringUtils.isNullOrEmpty(softCategoryId)) {
                cachePrefix += ":" + softCategoryId;
                parameters.put("soft_category", softCategoryId);
            }
            if (!BXStringUtils.isNullOrEmpty(mSortString)) {
                cachePrefix += "sort:" + mSortString;
                parameters.put("sort", mSortString);
            }
        }

        // A negative value omits skip or limit; loadMoreItems passes the held count and
        // MAX_ITEMS_PER_REQUEST, so both are sent.
        if (itemSize > -1) {
            cachePrefix += ":" + itemSize;
            parameters.put("skip", "" + itemSize);
        }

        if (maxItemsPerRequest > -1) {
            parameters.put("limit", "" + maxItemsPerRequest);
        }

        parameters.put("deep_populate", "true");

        // The selected state joins the key and parameters, so the same category in another state
        // is a separate cache entry.
        if (BXApplication.getInstance().getUserManager().getStateSelected() != null
                && !BXApplication.getInstance().getUserManager().getStateSelected().isEmpty()) {
            cachePrefix += "state:" + BXApplication.getInstance().getUserManager().getStateSelected();
            parameters.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
        }

        String postalCodeSelected;
        // A logged-in user's selected postal code is used; otherwise the user manager's stored
        // postal code.
        if(BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
        	postalCodeSelected = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode();
        }
        else {
        	postalCodeSelected = BXApplication.getInstance().getUserManager().getPostalCode();
        }
        if(postalCodeSelected != null && !postalCodeSelected.isEmpty()) {
        	cachePrefix += "postalCode:" + postalCodeSelected;
            parameters.put("postalCode", postalCodeSelected);
        }

        // Only a replacing load disables and dims the grid; both callbacks restore it.
        if (mClearItemsOnLoad) {
            // grey out
            mGridView.setEnabled(false);
            if (BXUtils.hasHoneycomb()) {
                mGridView.setAlpha(0.5f);
            }
        }

        if (mNewsFeedId != null) {
            cachePrefix += ":newsfeed=" + mNewsFeedId;
            parameters.put("news_feed_entity", mNewsFeedId);
        }

        if (mActionId != null) {
            cachePrefix += ":action=" + mActionId;
            parameters.put("action", mActionId);
        }

        mProductsRequest = new BXProductListEntityRequest<BXProductListEntityData>(getActivity().getApplicationContext(),
                parameters, BXProductListEntityRequest.ProductListEntityType.GET_ITEMS, BXProductListEntityData.class);
        BXApplication.getInstance().addCacheRequestToRemoveOnExit(cachePrefix, BXProductListEntityData.class);

        final SpiceManager contentManager = BXApplication.getInstance().getContentManager();
        // Captured so the failure callback can tell whether this request is still the newest one.
        final BXProductListEntityRequest<BXProductListEntityData> request = mProductsRequest;
        // The third argument is the cache expiry in milliseconds: 300000 is five minutes, so the
        // same key within that time may be answered from cache.
        contentManager.execute(mProductsRequest, cachePrefix, 300000L,
                new RequestListener<BXProductListEntityData>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        boolean isCancelled = spiceException instanceof RequestCancelledException;
                        // A cancelled request that a newer one has replaced leaves the state alone.
                        if (isCancelled && request != mProductsRequest) {
                            return;
                        }
                        // was this load meant to replace the current items?
                        final boolean displayResults = mClearItemsOnLoad;
                        mIsDataLoadInProgress = false;
                        mClearItemsOnLoad = false;

                        // The bar stays visible for a cancelled current request and is hidden for
                        // a real error.
                        mGridView.showLoadingBar(isCancelled);
                        if(mCloseDialogAfterLoad) {
                    		mHandler.sendEmptyMessage(MSG_HIDE_LOADING_DIALOG);
                    	}
                        // If we're dealing with an actual error, show the error screen
                        if (!isCancelled) {
                            mHandler.sendEmptyMessage(MSG_SHOW_ERROR_VIEW);
                        }

                        // A failed replacing load clears the adapter and featured view, matching
                        // resetState, which already emptied mProductEntity.
                        if (displayResults) {
                            if (mFeaturedView != null) {
                                mFeaturedView.setVisibility(View.GONE);
                            }
                            mAdapter.clear();
                        }

                        mGridView.setEnabled(true);
                        if (BXUtils.hasHoneycomb()) {
                            mGridView.setAlpha(1.0f);
                        }
                    }

                    @Override
                    public void onRequestSuccess(BXProductListEntityData productEntityData) {
                        // Success ends the load and re-enables the grid before any data is
                        // applied.
                        mIsDataLoadInProgress = false;
                        mGridView.showLoadingBar(false);
                        mGridView.setEnabled(true);
                        if (BXUtils.hasHoneycomb()) {
                            mGridView.setAlpha(1.0f);
                        }

                        // A replacing load that brings no featured entities hides the previous
                        // featured item.
                        if (mClearItemsOnLoad && mFeaturedView != null
                                && (productEntityData.getData().getFeaturedEntities() == null ||
                                productEntityData.getData().getFeaturedEntities().size() == 0)) {
                            mFeaturedView.setVisibility(View.GONE);
                        }
                        if (productEntityData.getData().getProductListEntities() != null) {
                            mHandler.sendEmptyMessage(MSG_HIDE_ERROR_VIEW);

                            // Featured entities are taken from a response only while none are
                            // held, so later pages do not add more; the header is refreshed either
                            // way.
                            if (mProductEntity.getFeaturedEntities().size() == 0
                                    && productEntityData.getData().getFeaturedEntities() != null) {
                                mProductEntity.getFeaturedEntities().addAll(
                                        productEntityData.getData().getFeaturedEntities());
                                updateGridHeader();
                            } else {
                                updateGridHeader();
                            }
                            // The model is extended first so isGridEmpty and the next offset see
                            // the new entities; the adapter is told whether this load replaces its
                            // items.
                            mProductEntity.getProductListEntities().addAll(
                                    productEntityData.getData().getProductListEntities());

                            mAdapter.addItems(productEntityData.getData().getProductListEntities(), mClearItemsOnLoad);

                            // Example: pages of 20, 20 and 7 end after the third; pages of 20, 20
                            // and 0 need the extra empty request to end.
                            if (productEntityData.getData().getProductListEntities().size() < MAX_ITEMS_PER_REQUEST) {
                                mIsListEntitiesEndReached = true;
                                mIsLoadMoreEnabled = false;
                            }
                            // Posted so the scroll to the top runs after the grid has processed
                            // the new adapter data.
                            if (mClearItemsOnLoad) {
                                mGridView.post(new Runnable() {
                                    public void run() {
                                        mGridView.setSelection(0);
                                    }
                                });
                            }
                            refreshProductSortContainer();
                        }
                        // The no-result text appears only for searches that returned neither list
                        // nor featured entities.
                        if (!BXStringUtils.isNullOrEmpty(mSearchQuery)
                                && (productEntityData.getData().getProductListEntities() == null
                                || productEntityData.getData().getProductListEntities().size() == 0)
                                && (productEntityData.getData().getFeaturedEntities() == null
                                || productEntityData.getData().getFeaturedEntities().size() == 0)) {
                            mSearchNoResult.setVisibility(View.VISIBLE);
                        } else {
                            mSearchNoResult.setVisibility(View.GONE);
                        }

                        // Cleared after addItems and the scroll-to-top have used it, so later
                        // pages append.
                        mClearItemsOnLoad = false;

                        if(mCloseDialogAfterLoad) {
                    		mHandler.sendEmptyMessage(MSG_HIDE_LOADING_DIALOG);
                    	}

                        onItemsLoad();
                        // An empty result after loading shows a message; otherwise connectivity is
                        // checked in the background to show or hide the offline message.
                        if (mProductEntity.getProductListEntities().size() == 0) {
                            mMessageBox.showMessage("No products were found in this category :(", Color.BLACK, 1);
                        } else {
                            checkIfOnlineAndNotify();
                        }
                    }
                });
    }

    /**
     * Posts FIRST_ITEMS_LOADED on the event bus after the first successful load of this fragment,
     * and never again.
     */
    private void onItemsLoad() {
        if (mAreFirtsItemsLoaded == false) {
            mAreFirtsItemsLoaded = true;
            BXBundle eventData = new BXBundle(BXBundle.Action.FIRST_ITEMS_LOADED, null);
            BXApplication.getInstance().getEventBus().post(eventData);
        }
    }

    /**
     * Shows the first featured entity in the header when there is one and no sort is selected,
     * filling it from its variant or else its product. The save label appears when there is no
     * price display template and a positive save percent; the sale image is shown only for a
     * variant with a positive sale price.
     */
    private void updateGridHeader() {
        if (mProductEntity.getFeaturedEntities() != null && mProductEntity.getFeaturedEntities().size() != 0
                && mSortString == null) {
            this.mFeaturedView.setVisibility(View.VISIBLE);

            ImageView i = (ImageView) this.mFeaturedView.findViewById(R.id.grid_item_iv_product);
            TextView tvPrice = (TextView) this.mFeaturedView.findViewById(R.id.grid_item_tv_price);
            TextView tvName = (TextView) this.mFeaturedView.findViewById(R.id.grid_item_tv_name);
            TextView tvExtendedName = (TextView) this.mFeaturedView.findViewById(R.id.grid_item_tv_extendedName);
            ImageView iSale = (ImageView) this.mFeaturedView.findViewById(R.id.grid_item_sale_image);
            TextView tvSave = (TextView) this.mFeaturedView.findViewById(R.id.grid_item_tv_promosave);
            BXFeatureProductEntity featureList = mProductEntity.getFeaturedEntities().get(0);

            BXVariant v = featureList.getVariant();
            if (v != null) {
                tvPrice.setText(v.getEntityPrice());
                tvName.setText(v.getEntityName());
                tvExtendedName.setText(v.getEntityExtendedName());

                tvSave.setVisibility(View.GONE);
                iSale.setVisibility(View.GONE);

                if (BXStringUtils.isNullOrEmpty(v.getPriceDisplayTemplate())
                        && v.getSaveAndSalePercent() > 0) {
                    tvSave.setText(" Save " + v.getSaveAndSalePercent() + "% ");
                    tvSave.setVisibility(View.VISIBLE);
                }

                if (v.getSalePrice() > 0) {
                    iSale.setVisibility(View.VISIBLE);
                }

                if (mImageFetcher != null) {
                    // The thumbnail is requested for the image view's current height.
                    mImageFetcher.loadImage(v.getEntityThumbImage(i.getHeight()), i);
                }
            } else {

                BXProduct p = featureList.getProduct();
                if (p != null) {
                    tvPrice.setText(p.getEntityPrice());
                    tvName.setText(p.getEntityName());
                    tvExtendedName.setText(p.getEntityExtendedName());

                    tvSave.setVisibility(View.GONE);
                    iSale.setVisibility(View.GONE);

                    if (BXStringUtils.isNullOrEmpty(p.getPriceDisplayTemplate())
                            && p.getSaveAndSalePercent() > 0) {
                        tvSave.setText(" Save " + p.getSaveAndSalePercent() + "% ");
                        tvSave.setVisibility(View.VISIBLE);
                    }

                    if (mImageFetcher != null) {
                        mImageFetcher.loadImage(p.getEntityThumbImage(i.getHeight()), i);
                    }

                }
            }

        } else {
            mFeaturedView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles messages for the UI Handler object
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Messages are handled only while an activity is attached; otherwise false is returned
            // and nothing changes.
            if (getActivity() != null) {
                switch (msg.what) {
                    case MSG_SHOW_OFFLINE_MESSAGE:
                        if (mMessageBox != null) {
                            mMessageBox.showMessage(getString(R.string.ab_message_offline),
                                    getResources().getColor(R.color.ab_message_offline),
                                    1);
                        }
                        break;

                    case MSG_HIDE_OFFLINE_MESSAGE:
                        if (mMessageBox != null) {
                            mMessageBox.hideMessage();
                        }
                        break;

                    case MSG_SHOW_ERROR_VIEW:
                        if (isGridEmpty()) {
                            // The error view replaces an empty grid and also hides the offline
                            // message.
                            mErrorLayout.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.GONE);
                            mHandler.sendEmptyMessage(MSG_HIDE_OFFLINE_MESSAGE);
                            break;
                        }
                        // with items on screen keep showing the grid instead of the error view

                    case MSG_HIDE_ERROR_VIEW:
                        mErrorLayout.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        break;

                    case MSG_SHOW_LOADING_DIALOG:
                        // Set before showing the dialog so the next request callback closes it.
                        mCloseDialogAfterLoad = true;
                        showLoadingDialog();
                        break;

                    case MSG_HIDE_LOADING_DIALOG:
                        mCloseDialogAfterLoad = false;
                        mNavigationChangeListener.closeDialog();
                        break;
                }
                return true;
            }

            return false;
        }
    };

    /**
     * Builds the action bar items; logged-in users also get the list item.
     */
    @Override
    public BXActionBarProperties createActionBarProperties() {
        this.mActionBarProperties = new BXActionBarProperties();
        if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            this.mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS,
                    BXMenuItem.MENU_ITEM_LIST, BXMenuItem.MENU_ITEM_MY_CART);
        }
        else {
        	this.mActionBarProperties.addMenuItems(BXMenuItem.MENU_ITEM_SEARCH, BXMenuItem.MENU_ITEM_NEWS,
                     BXMenuItem.MENU_ITEM_MY_CART);
        }
        return this.mActionBarProperties;
    }

    @Override
    public boolean onActionItemSelected(MenuItem item) {
        boolean result = false;
        // The home item goes back; other items are left to other handlers.
        if (isActionBarHome(item)) {
            mNavigationChangeListener.goBack();
            result = true;
        }
        return result;
    }

    /**
     * Hides the banner area when there are no interstitials; otherwise installs a new pager
     * adapter each call. Dragging the pager cancels auto-advance without clearing the field, so it
     * resumes only after the next rebuild.
     */
    private void updateBanners() {
        if (BXApplication.getInstance().getBannerManager().getInterstitials() == null
                || BXApplication.getInstance().getBannerManager().getInterstitials().size() <= 0) {
            mBannerLayout.setVisibility(View.GONE);
        } else {
            mBannerLayout.setVisibility(View.VISIBLE);

            mBannerAdapter = new BXBannerInterstitialAdapter(getChildFragmentManager());
            mBannerPager.setAdapter(new BXSupportPagerAdapter(mBannerAdapter));

            mBannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (mBannerTimer != null) {
                            mBannerTimer.cancel();
                        }
                    }
                    return false;
                }
            });

            if (mBannerTimer != null) {
                mBannerTimer.cancel();
            }

            // Auto-advance needs at least two banners; the timer fires after five seconds and then
            // every five seconds on its own thread, and moves the pager on the UI thread.
            if (BXApplication.getInstance().getBannerManager().getInterstitials().size() > 1) {
                mBannerTimer = new Timer();
                mBannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mBannerPager != null && mBannerAdapter != null) {
                                        // Wraps from the last page to the first, e.g. with 3
                                        // pages, page 2 goes to 0.
                                        if (mBannerPager.getCurrentItem() < mBannerAdapter.getCount() - 1) {
                                            mBannerPager.setCurrentItem(mBannerPager.getCurrentItem() + 1, true);
                                        } else {
                                            if (mBannerAdapter.getCount() > 0) {
                                                mBannerPager.setCurrentItem(0, true);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 5000, 5000);
            }

        }
    }

    /**
     * The sort header shows when the client config has sorts, there is no search query and the
     * category is a child or product category.
     */
    private void refreshProductSortContainer() {
        if (BXApplication.getInstance().getClientConfig() != null
                && BXApplication.getInstance().getClientConfig().getClientProductListSorts() != null
                && BXApplication.getInstance().getClientConfig().getClientProductListSorts().size() > 0
                && mCategory != null && BXStringUtils.isNullOrEmpty(mSearchQuery)
                && (mCategory instanceof BXRootCategoryChild || mCategory instanceof BXRootProductCategory)) {

            mSortView.setVisibility(View.VISIBLE);
        } else {
            mSortView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the popup and rotates the arrow about its drawable's center, 180 degrees
     * when open and 0 when closed, then redraws the grid.
     */
    private void showSortPopup(boolean isShowing) {
        float degree = 0.0f;
        if (isShowing) {
            degree = 180.0f;
            mSortPopupLayout.setVisibility(View.VISIBLE);
            mIsSortShowing = true;
        } else {
            mSortPopupLayout.setVisibility(View.GONE);
            mIsSortShowing = false;
        }

        Matrix matrix = new Matrix();
        // setImageMatrix takes effect only with the MATRIX scale type.
        mSortArrow.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate(degree, mSortArrow.getDrawable().getBounds().width() / 2, mSortArrow.getDrawable().getBounds().height() / 2);
        mSortArrow.setImageMatrix(matrix);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Title priority: category display name, then the search text, then the action title; an "ALL"
     * display name becomes "All Products" and an empty one gives no title.
     */
    private void updateActionBar() {
        if (this.mActionBarProperties == null) {
            createActionBarProperties();
        }

        if (this.mCategory != null) {
            if ("ALL".equals(mCategory.getDisplayName())) {
                mActionBarProperties.setScreenTitle("All Products");
            } else if (BXStringUtils.isNullOrEmpty(mCategory.getDisplayName())) {
                mActionBarProperties.setScreenTitle(null);
            } else {
                mActionBarProperties.setScreenTitle(mCategory.getDisplayName());
            }
        } else if (mSearchQuery != null) {
            mActionBarProperties.setScreenTitle(getActivity().getString(R.string.grid_fragment_action_bar_search)
                    + " " + mSearchQuery);
        } else if (mActionTitle != null && !mActionTitle.isEmpty()) {
            mActionBarProperties.setScreenTitle(mActionTitle);
        } else {
            mActionBarProperties.setScreenTitle(null);
        }

        invalidateOptionsMenu();
    }

    /**
     * Clears the category, query, sort and held entities and marks the next load as replacing;
     * callers restore what they keep afterwards. News feed and action IDs are left unchanged.
     */
    private void resetState() {
        mCategory = null;
        mIsListEntitiesEndReached = false;
        mShowErrorOnCreate = false;
        mCloseDialogAfterLoad = false;
        mClearItemsOnLoad = true;

        if (mProductEntity != null) {
            mProductEntity.getFeaturedEntities().clear();
            mProductEntity.getProductListEntities().clear();
        }

        mSearchQuery = null;

        mSortString = null;

        if (mSortPopupLayout != null) {
            showSortPopup(false);
        }
        if (mSortAdapter != null) {
            mSortAdapter.setSelectedIndex(-1);
        }
    }

    /**
     * Applies new arguments and returns whether the content changed. Example: arguments with the
     * same section ID as the current category and no news feed or action return false and keep the
     * loaded grid.
     */
    private boolean setData(Bundle data) {
        boolean contentChanged = false;
        if (data != null) {
            mNewsFeedId = data.getString(EXTRA_NEWS_FEED);
            mActionId = data.getString(EXTRA_ACTION_ID);
            mActionTitle = data.getString(EXTRA_ACTION_TITLE);

            BXSectionItem category = (BXSectionItem) data.getSerializable(EXTRA_CATEGORY);
            if (category != null && mNewsFeedId == null && mActionId == null && mCategory != null &&
                    category.getSectionId() == mCategory.getSectionId()) {
                return contentChanged;
            }

            // reset state
            resetState();

            mSearchQuery = data.getString(EXTRA_QUERY);

            mCategory = category;

            mShowErrorOnCreate = data.getBoolean(EXTRA_SHOW_ERROR, false);

            // Clearing the flag lets the next load start at once; the cancelled request's failure
            // callback returns early once a newer request has replaced mProductsRequest.
            if (mProductsRequest != null && mIsDataLoadInProgress) {
                mIsDataLoadInProgress = false;
                mProductsRequest.cancel();
            }

            updateActionBar();

            contentChanged = true;
        }

        return contentChanged;
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean handled = false;

        handled = false;

        // Online, back opens the home screen with history cleared; offline it reports unhandled.
        if (!handled) {
            // Go back to the home screen when online
            if (BXNetworkUtils.isOnline(getActivity())) {
                mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onContentChanged(Bundle data) {
        // Reloads, announces the navigation change and refreshes the sort header only when setData
        // reports new content.
        if (setData(data)) {

            populateViews();

            broadcastNavChangedEvent(mCategory != null ? mCategory.getSectionId() : -31);

            refreshProductSortContainer();
        }
    }

    public String getScreenId() {
        return SCREEN_ID;
    }

    public void onEventMainThread(BXBundle<?> data) {
        if (data != null) {
            BXBundle.Action dataAction = data.getAction();

            // The offline message is toggled only while the grid holds entities; an empty grid
            // shows the error view instead.
            if (dataAction == BXBundle.Action.NETWORK_STATE_CHANGED) {
                boolean isOnline = (Boolean) data.getData();
                if (!isGridEmpty() && !isOnline) {
                    mHandler.sendEmptyMessage(MSG_SHOW_OFFLINE_MESSAGE);
                } else if (!isGridEmpty() && isOnline) {
                    mHandler.sendEmptyMessage(MSG_HIDE_OFFLINE_MESSAGE);
                }
            } else if (dataAction == BXBundle.Action.DEFAULT_ADDRESS_CHANGED) {
                // A changed address reloads the same category or search from the start, because
                // state and postal code are request parameters.
                BXSectionItem cat = mCategory;
                String query = mSearchQuery;
                resetState();
                mCategory = cat;
                mSearchQuery = query;
                loadMoreItems();
            } else if (BXBundle.Action.USER_LOGGED_IN == dataAction || BXBundle.Action.USER_LOGGED_OUT == dataAction
                    || BXBundle.Action.USER_CREATED == dataAction) {
            	// Login state changes rebuild the menu items and the banners.
            	createActionBarProperties();
                updateBanners();
            } else if (BXBundle.Action.CLIENT_CONFIG_RETRIEVED == dataAction
                    || BXBundle.Action.CLIENT_CONFIG_UPDATED == dataAction) {
                // New client config refreshes the sort choices and whether the sort header is
                // shown.
                if (BXApplication.getInstance().getClientConfig() != null) {
                    mSortAdapter.setData(BXApplication.getInstance().getClientConfig()
                            .getClientProductListSorts());

                    refreshProductSortContainer();
                }
            } else if (BXBundle.Action.CLIENT_CONFIG_RETRIEVED == dataAction
                    || BXBundle.Action.CLIENT_CONFIG_UPDATED == dataAction
                    || BXBundle.Action.BANNER_INTERSTITIALS_UPDATED == dataAction) {
                // A changed banner list rebuilds the pager and its timer.
                updateBanners();
            } else if (BXBundle.Action.CREATED_ORDER == dataAction) {
                updateBanners();
            } else if (BXBundle.Action.CART_VERIFY_DIFFS == dataAction) {
                // Cart differences reload the same category or search from the start.
                BXSectionItem cat = mCategory;
                String query = mSearchQuery;
                resetState();
                mCategory = cat;
                mSearchQuery = query;
                loadMoreItems();
            } else if (BXBundle.Action.BANNER_INTERSTITIAL_SELECTED == dataAction) {
                if (data.isValid() && data.getData() != null) {
                    bannerSelected((BXActionInfo) data.getData());
                }
            } else if(BXBundle.Action.CART_UPDATED == dataAction) {
            	if(mAdapter != null) {
            		mAdapter.notifyDataSetChanged();
            	}
            }
        }
    }

    /**
     * Opens the banner's target: details for a variant or product, a new grid with cleared history
     * for a category or soft category, the first reference's URL, or a grid filtered by the
     * action's ID and title.
     */
    private void bannerSelected(BXActionInfo actionInfo) {
        switch (actionInfo.getEntityType()) {
            case ACTIONTYPEVARIANT:
                Bundle data = new Bundle();
                data.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY,
                        actionInfo.getFirstReference().getVariant());
                mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, data, false);
                break;
            case ACTIONTYPEPRODUCT:
                data = new Bundle();
                data.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY,
                        actionInfo.getFirstReference().getProduct());
                mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, data, false);
                break;
            case ACTIONTYPEPRODUCTCATEGORY:
                data = new Bundle();
                data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY,
                        actionInfo.getFirstReference().getCategory());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, true);
                break;
            case ACTIONTYPESOFTCATEGORY:
                data = new Bundle();
                data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY,
                        actionInfo.getFirstReference().getSoftCategory());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, true);
                break;
            case ACTIONTYPEURL:
                BXIntentUtils.openUrl(getActivity(), actionInfo
                        .getReferences().get(0).getUrl());
                break;
            case ACTIONTYPELISTENTITIES:
                data = new Bundle();
                data.putString(BXProductsGridFragment.EXTRA_ACTION_ID, actionInfo
                        .getId());
                data.putString(BXProductsGridFragment.EXTRA_ACTION_TITLE, actionInfo
                        .getReferenceClientTitle());
                mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, false);
                break;
        }
    }

    /**
     * Connectivity is checked on a new thread and the result is posted to mHandler, which updates
     * the views on the main thread.
     */
    private void checkIfOnlineAndNotify() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOnline = BXNetworkUtils.isOnline(getActivity());
                mHandler.sendEmptyMessage(isOnline ? MSG_HIDE_OFFLINE_MESSAGE
                        : MSG_SHOW_OFFLINE_MESSAGE);
            }
        }).start();
    }
    
    private void showLoadingDialog() {
    	showLoadingDialogMessage(null, "Retrieving...", null);
    }

	@Override
	public void onFragmentResult(Bundle data) {		
		if(data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID).equals(BXProductDetailsFragment.SCREEN_ID)){
			if(BXApplication.getInstance().getClientConfig().isFreeShippingAvaiable()){
				double remainingPriceFreeShipping = 0;
				double orderSummaryPrice = BXApplication.getInstance().getCartManager().getTotalSummary();
				double freeShippingPrice = BXApplication.getInstance().getClientConfig().getFreeGroundShippingPrice();
				if(orderSummaryPrice < freeShippingPrice){
					remainingPriceFreeShipping = freeShippingPrice - orderSummaryPrice;
					if(mMessageBox != null){
						mMessageBox.showMessage("Add $"+ BXStringUtils.formatDoubleForDisplay(remainingPriceFreeShipping) +" worth of items to get free ground shipping!", getResources().getColor(R.color.ab_message_red), 0);
					}						
				}
			}
		}
		
	}
	
}
