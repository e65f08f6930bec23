/*
 * Shows the news feed held by the user manager as a list, refreshes it when a NEWS_ITEM_LOADED
 * event arrives on the application event bus, and opens the screen, URL or order that a tapped
 * item refers to. The lifecycle order matters: onCreateView finds the views, onActivityCreated
 * builds the image fetcher and the adapter, and onStart then fills the adapter and marks news as
 * read. The image fetcher is shared by the adapter and the scroll listener; it is flushed on each
 * pause, then closed and dropped on destroy. Bus events are received only between onResume and
 * onPause.
 */
package com.beltanix.gui.fragments.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXNewsFeedListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.product.BXProductsGridFragment;
import com.beltanix.gui.fragments.user.BXOrderDetailsFragment;
import com.beltanix.gui.widget.BXTextView;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXOrderRequest;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class BXNewsFeedFragment extends BXFragment implements AdapterView.OnItemClickListener {


    /**
     * Returned by getScreenId to identify this screen.
     */
    public static final String SCREEN_ID = BXNewsFeedFragment.class.getName();

    private static final String TAG = BXNewsFeedFragment.class.getSimpleName();
    private ListView mListView;
    private BXNewsFeedListAdapter mAdapter;
    private BXTextView mNoNewsText;
    /**
     * Created once in onActivityCreated and handed to the adapter, flushed in onPause and set to
     * null in onDestroy, which is why the scroll listener checks it for null.
     */
    private ImageFetcher mImageFetcher;


    /**
     * BXNewsFeedFragment instantiation
     *
     * @return new BXNewsFeedFragment.
     */
    public static BXNewsFeedFragment newInstance() {
        return new BXNewsFeedFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the list and the no-news text are kept so that later
        // lifecycle steps can fill and toggle them.
        View contentView = inflater.inflate(R.layout.fragment_news_feed, null);
        mListView = (ListView) contentView.findViewById(R.id.newsfeed_menu);
        mListView.setOnItemClickListener(this);
        mNoNewsText = (BXTextView) contentView.findViewById(R.id.newsfeed_no_result);
        return contentView;
    }


    @Override
    public BXActionBarProperties createActionBarProperties() {
        // Builds and stores a new properties object on each call; the cart entry is left out when
        // the fragment is shown inside a dialog.
        mActionBarProperties = new BXActionBarProperties("News");

        if (!isInDialog()) {
            mActionBarProperties.addMenuItem(BXMenuItem.MENU_ITEM_MY_CART);
        }

        return mActionBarProperties;
    }


    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        // Home opens the menu and the item with id -1 toggles the secondary menu, and both report
        // true as handled; any other item returns false so it can be handled elsewhere.
        if (isActionBarHome(item)) {
            mNavigationChangeListener.openMenu();
        } else if (item.getItemId() == -1) {
            mNavigationChangeListener.toggleSecondaryMenu();
        } else {
            return false;
        }
        return true;
    }


    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }


    @Override
    public void onContentChanged(Bundle data) {
        // nothing specific
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists here because onActivityCreated runs before onResume; this redraws
        // rows that may have changed while paused, and the bus registration that follows pairs
        // with the unregister in onPause.
        mAdapter.notifyDataSetChanged();

        // register for bus
        BXApplication.getInstance().getEventBus().register(this);
    }


    @Override
    public void onPause() {
        // Unregistering here means events posted while the fragment is paused or stopped are not
        // delivered to it, and flushing writes pending cached images out.
        super.onPause();

        // unregister for bus
        BXApplication.getInstance().getEventBus().unregister(this);

        // flush image cache
        mImageFetcher.flushCache();
    }


    @Override
    public void onStart() {
        // Loading on every start, not only once, refreshes the list, the empty text, the news time
        // stamp and the read event each time the fragment comes back into view.
        super.onStart();


        // load news items
        loadNewsItems();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where no fetcher was created; setting it to null afterwards keeps the
        // scroll listener from pausing a closed fetcher.
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
    }


    /* create image fetcher */
    private ImageFetcher createImageFetcher() {
        // Returns the existing fetcher, so repeated calls reuse one cache instead of opening
        // another.
        if (mImageFetcher != null) {
            return mImageFetcher;
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mNavigationChangeListener.getActivity()
                .getApplicationContext());
        // Cached images use the highest compression quality value, 100.
        cacheParams.compressQuality = 100;
        mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.home_list_loading);
        return mImageFetcher;
    }



    /**
     * Called from onStart, before onResume registers this fragment on the bus, so the
     * NEWS_ITEM_READ event it posts reaches other subscribers and not this fragment.
     */
    private void loadNewsItems() {
        // The adapter is given data only when the list is non-null and non-empty; a null or empty
        // list leaves the adapter as it is and shows the no-news text instead.
        if (BXApplication.getInstance().getUserManager().getmNewsFeedItems() != null
                && BXApplication.getInstance().getUserManager().getmNewsFeedItems().size() > 0) {
            mAdapter.setData(BXApplication.getInstance().getUserManager().getmNewsFeedItems());
            updateEmptyStatus(false);
        } else {
            updateEmptyStatus(true);
        }

        // update news time stamp.
        BXApplication.getInstance().getUserManager().updateNewsTimeStamp();

        // send event that news was opened.
        BXApplication.getInstance().getEventBus().post(new BXBundle<Void>(BXBundle.Action.NEWS_ITEM_READ, null));

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the adapter is built, because the adapter is handed mImageFetcher and
        // would otherwise receive null.
        createImageFetcher();

        // The adapter starts with the user manager's current list, which may be null or empty;
        // loadNewsItems in onStart then sets the data and the empty text.
        mAdapter = new BXNewsFeedListAdapter(getActivity().getApplicationContext(),
                BXApplication.getInstance().getUserManager().getmNewsFeedItems(), mImageFetcher);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading is paused only during a fling and resumed for any other scroll
                // state, such as idle or touch scrolling.
                if (mImageFetcher != null) {
                    // Pause fetcher to ensure smoother scrolling when flinging
                    if (scrollState == SCROLL_STATE_FLING) {
                        mImageFetcher.setPauseWork(true);
                    } else {
                        mImageFetcher.setPauseWork(false);
                    }
                }
            }


            public void onScroll(AbsListView absListView, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }

        });
    }


    /**
     * Only the no-news text is toggled; the list view stays visible in both cases.
     */
    private void updateEmptyStatus(boolean empty) {
        mNoNewsText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }


    /**
     * Event bus callback run on the main thread for each BXBundle posted while this fragment is
     * registered; only NEWS_ITEM_LOADED is acted on, and any other action or a null bundle is
     * ignored.
     */
    public void onEventMainThread(BXBundle<?> data) {
        if (data != null) {

            final BXBundle.Action dataAction = data.getAction();

            // update data
            if (BXBundle.Action.NEWS_ITEM_LOADED == dataAction) {
                // Skipped if no adapter exists yet; the same null-or-empty check as in
                // loadNewsItems decides between filling the list and showing the no-news text.
                if (mAdapter != null) {

                    if (BXApplication.getInstance().getUserManager().getmNewsFeedItems() != null
                            && BXApplication.getInstance().getUserManager().getmNewsFeedItems().size() > 0) {
                        mAdapter.setData(BXApplication.getInstance().getUserManager().getmNewsFeedItems());
                        updateEmptyStatus(false);
                    } else {
                        updateEmptyStatus(true);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every branch below that reads a reference uses only the first one, so items of those
        // types are expected to carry at least one reference.
        final BXNewsFeed currentItem = mAdapter.getItem(position);

        Bundle data;
        switch (currentItem.getEntityType()) {

        // Product and variant items both open the product details screen under the same extra key;
        // only the serialized object differs.
        case ACTIONTYPEPRODUCT:
            data = new Bundle();
            data.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, currentItem.getReferences().get(0).getProduct());
            mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, data, false);
            break;

        case ACTIONTYPEVARIANT:
            data = new Bundle();
            data.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY, currentItem.getReferences().get(0).getVariant());
            mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class, data, false);
            break;

        case ACTIONTYPEURL:
            BXIntentUtils.openUrl(getActivity(), currentItem.getReferences().get(0).getUrl());
            break;

        // Soft categories and product categories both open the products grid under EXTRA_CATEGORY.
        case ACTIONTYPESOFTCATEGORY:
            data = new Bundle();
            data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, currentItem.getReferences().get(0).getSoftCategory());
            mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, false);
            break;

        case ACTIONTYPEPRODUCTCATEGORY:
            data = new Bundle();
            data.putSerializable(BXProductsGridFragment.EXTRA_CATEGORY, currentItem.getReferences().get(0).getCategory());
            mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, false);
            break;

        // All four order states share one path: show a loading dialog, fetch the order by its id,
        // then open its details; an item without an order id opens nothing here but is still
        // tracked below.
        case ACTIONTYPEORDERCREATED:
        case ACTIONTYPEORDERSHIPPED:
        case ACTIONTYPEORDERDELIVERED:
        case ACTIONTYPEORDERCANCELLED:
            if (currentItem.getReferences().get(0).getOrderId() != null) {

                Bundle bundle = new Bundle();
                bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Loading");
                mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, bundle);

                BXOrderRequest<BXOrderData> request =
                        new BXOrderRequest<BXOrderData>(getActivity().getApplicationContext(), BXOrderData.class, currentItem
                                .getReferences().get(0).getOrderId());

                // The request runs asynchronously through the content manager, so the loading
                // dialog opened above stays up until one of these callbacks acts.
                BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXOrderData>() {

                    @Override
                    public void onRequestFailure(SpiceException exception) {
                        // On failure the loading dialog is closed and no message is shown.
                        mNavigationChangeListener.closeDialog();
                    }


                    @Override
                    public void onRequestSuccess(BXOrderData data) {
                        BXOrder order = data.getData().getOrder();
                        // A response without an order opens the loading dialog class again, this
                        // time with an Oops title, an Ok button and an error message.
                        if (order != null) {
                            mNavigationChangeListener.closeDialog();
							Bundle bundle = new Bundle();
							bundle.putSerializable(BXOrderDetailsFragment.EXTRA_ORDER, order);
							mNavigationChangeListener.navigateTo(BXOrderDetailsFragment.class, bundle, false);
                        } else {
                            Bundle args = new Bundle();
                            args.putString(BXLoadingFragmentDialog.EXTRA_TITLE, "Oops");
                            args.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
                            args.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
                                    "Could not retrieve order information.");
                            mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, args);
                        }
                    }
                });
            }
            break;

        // List-entity items pass the news item's own id to the grid under EXTRA_NEWS_FEED instead
        // of a reference object.
        case ACTIONTYPELISTENTITIES:
            data = new Bundle();
            data.putString(BXProductsGridFragment.EXTRA_NEWS_FEED, currentItem.getId());
            mNavigationChangeListener.navigateTo(BXProductsGridFragment.class, data, false);
            break;

        default:
            break;
        }

        if (currentItem != null) {
            // Analytics are sent for each tapped item whatever its type; type is the entity type
            // in string form, and an empty title is sent as n/a, so a title of "" gives n/a.
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("type", "" + currentItem.getEntityType());
            props.put("title", !currentItem.getTitle().isEmpty() ? currentItem.getTitle() : "n/a");
            props.put("type_name", currentItem.getReadableType());
            BXAnalytics.track("News Feed Selected", props, false);
            BXAnalytics.trackTapNewsFeed(currentItem);
            currentItem.getId();
        }

    }
}
