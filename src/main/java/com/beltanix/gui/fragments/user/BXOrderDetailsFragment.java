/*
 * Shows one order's items as a list: items not yet in any shipment come first, then each
 * shipment's items in shipment order. The order is either passed in as a serialized argument or
 * fetched by id once the transition animation ends. In both cases sortOrderVariants groups the
 * items on a background thread and posts the result to the UI thread, where showOrdersInList
 * builds the adapter once and fills it. The grouped list is cached on the order, so a restored
 * order skips the grouping. Adapter callbacks open tracking links or navigate to the express
 * status screen.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXOrderDetailsAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.model.shipment.BXShipment;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXOrderRequest;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BXOrderDetailsFragment extends BXFragment implements View.OnClickListener,
        BXOrderDetailsAdapter.BXDetailsAdapterListener {

    /**
     * The class name serves as the prefix for the bundle keys below and as the log tag.
     */
    public static final String SCREEN_ID = BXOrderDetailsFragment.class.getName();

    /**
     * Callers must supply this key or EXTRA_ORDER_ID, otherwise onCreate throws.
     */
    public static final String EXTRA_ORDER = SCREEN_ID + ".extra.ORDER";
    public static final String EXTRA_ORDER_ID = SCREEN_ID + ".extra.ORDER_ID";


    /**
     * Same string as EXTRA_ORDER, used only for the instance-state bundle.
     */
    private final String                     BUNDLE_ORDER             = SCREEN_ID + ".extra.ORDER";

    /**
     * Null until it is restored, passed as an argument or fetched. The adapter, support button and
     * express-status handlers all read it once it is set.
     */
    private BXOrder                          mOrder;
    /**
     * Read only from the arguments and used only to fetch the order when no order object was
     * passed.
     */
    private String                           mOrderId;

    private ListView                         mListView;
    private View                             mContactSupportButton;
    private BXOrderDetailsAdapter            mOrderDetailsListAdapter;

    private ImageFetcher mImageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore the saved bundle if any
        if (savedInstanceState != null) {
            // Saved state takes precedence. When an order is restored here, the arguments are not
            // read, so mOrderId stays null.
            mOrder = (BXOrder) savedInstanceState.getSerializable(BUNDLE_ORDER);
        }

        // at this point, if order is still not set, try to get it from the
        // arguments passed to the fragment
        if (mOrder == null && getArguments() != null) {
            mOrder = (BXOrder) getArguments().getSerializable(EXTRA_ORDER);
            mOrderId = getArguments().getString(EXTRA_ORDER_ID);
        }

        // At least one of the order and its id is required, because onTransitionAnimationEnded
        // either sorts the order or fetches it by id.
        if (mOrder == null && BXStringUtils.isNullOrEmpty(mOrderId)) {
            throw new IllegalArgumentException(
                    "Object of type BXOrder must be set as an argument for this fragment to be created");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_order_details, null);
        mListView = (ListView) contentView.findViewById(R.id.checkout_order_list);
        // The empty view stays visible until showOrdersInList sets an adapter with rows.
        mListView.setEmptyView(contentView.findViewById(android.R.id.empty));

        mContactSupportButton = contentView.findViewById(R.id.bt_contact_support);
        mContactSupportButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void onTransitionAnimationEnded() {
        // Loading waits until the screen transition has finished. A passed or restored order is
        // grouped directly, while an id alone triggers a network fetch first.
        if (mOrder != null) {
            sortOrderVariants();
        } else {
            retrieveOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates the fetcher on the first resume and reuses it afterwards; the same instance is
        // handed to the adapter.
        createImageFetcher().setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.flushCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_ORDER, mOrder);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the field after closing the cache means a later createImageFetcher call builds
        // a fresh fetcher instead of reusing the closed one.
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }

    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Order Details");
        return mActionBarProperties;
    }

    @Override
    protected boolean onActionItemSelected(MenuItem item) {
        boolean handled = false;

        if (isActionBarHome(item)) {
            mNavigationChangeListener.goBack();
            handled = true;
        }

        return handled;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onContentChanged(Bundle data) {}

    /**
     * Lazily creates the shared image fetcher and returns the cached one on later calls.
     */
    private ImageFetcher createImageFetcher() {
        if (mImageFetcher != null) {
            return mImageFetcher;
        }

        mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), null);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        return mImageFetcher;
    }


    @Override
    public void onClick(View v) {
        if (R.id.bt_contact_support == v.getId()) {
            contactSupport();
        }
    }

    private void sortOrderVariants() {
        // The grouping runs off the UI thread and writes its result into mOrder. Only the list
        // update is posted back to the UI thread.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                final List<BXCartVariant>    variants;
                // The cached result from an earlier run, for example after a restore, is reused
                // instead of being rebuilt.
                if (!mOrder.wereShipmentsSorted()) {
                    // HashMap iteration order is unspecified, so the rows of items not yet in a
                    // shipment appear in hash order, not in order-list order.
                    HashMap<String, BXCartVariant> defaultShipment = new HashMap<String, BXCartVariant>();
                    ArrayList<BXCartVariant> orderedShipment = new ArrayList<BXCartVariant>();

                    //  Copy the main order
                    List<BXCartVariant> orderVariants = mOrder.getOrderVariants();
                    for (BXCartVariant orderVariant : orderVariants) {
                        // Every order variant starts in an untracked "Details" group (the adapter
                        // names rows that are in no shipment so). The group is keyed by variant
                        // id, so a duplicate id keeps only the last variant.
                        defaultShipment.put(orderVariant.getVariantId(), orderVariant);
                    }

                    //  Create shipment by shipment
                    List<BXShipment> shipments = mOrder.getShipments();
                    // With no shipments, the result is just every order variant from the map.
                    if (shipments != null && shipments.size() > 0) {
                        int shipmentCount = shipments.size();
                        boolean removeFromOriginal = true;
                        for(int i = 0; i < shipmentCount; i++) {
                            BXShipment shipment = shipments.get(i);
                            List<BXCartVariant> shipmentVariants = shipment.getShipmentVariants();
                            if (shipmentVariants != null) {
                                for (BXCartVariant shipmentVariant : shipmentVariants) {
                                    // Null entries in a shipment's list are skipped.
                                    if (shipmentVariant != null) {
                                        BXCartVariant defShipment = defaultShipment.get(shipmentVariant.getVariantId());
                                        if (removeFromOriginal && defShipment != null) {
                                            // The group keeps a copy with the rest. For example,
                                            // ordered quantity 3 with 2 in a shipment leaves 1 in
                                            // "Details".
                                            defShipment = defShipment.withAddedQuantity(-shipmentVariant.getQuantity());
                                            defaultShipment.put(shipmentVariant.getVariantId(), defShipment);
                                        }
                                        // Drops the variant once shipments cover its whole
                                        // quantity. For example, ordered 2 and shipped as 1 plus 1
                                        // in two shipments: the first shipment leaves 1, the
                                        // second leaves 0 and removes it. Later shipments of that
                                        // variant find nothing in the map, but are still added as
                                        // shipment rows.
                                        if (defShipment != null && defShipment.getQuantity() <= 0) {
                                            defaultShipment.remove(shipmentVariant.getVariantId());
                                        }
                                        // The adapter labels the row by its shipment, 1-based,
                                        // so the second of three shipments reads "Shipment 2/3".
                                        orderedShipment.add(shipmentVariant);
                                    }
                                }
                            }
                        }
                    }
                    // Final order of rows: remaining unshipped quantities first, then every
                    // shipment row in shipment order.
                    variants    = new ArrayList<BXCartVariant>();
                    variants.addAll(defaultShipment.values());
                    variants.addAll(orderedShipment);
                    mOrder.setSortedShipments(variants);
                } else {
                    variants    = mOrder.getSortedShipments();
                }
                mOrder.setUpOrderVariants(mOrder.getOrderVariants());
                // If the fragment was detached while the thread ran, nothing is shown, but the
                // grouped list stays cached on the order.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showOrdersInList(variants);
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Fetches a single order by mOrderId and then groups it as if it had been passed in.
     */
    private void retrieveOrder() {
        BXOrderRequest<BXOrderData> orderRequest = new BXOrderRequest<BXOrderData>(
                getActivity().getApplicationContext(), BXOrderData.class,
                mOrderId);

        BXApplication.getInstance().getContentManager()
                .execute(orderRequest, new RequestListener<BXOrderData>() {

                    // A failure is only logged, so the list keeps showing its empty view.
                    public void onRequestFailure(SpiceException exception) {
                        Log.e(SCREEN_ID, "Could not retrieve order " + mOrderId, exception);
                        return;
                    }

                    public void onRequestSuccess(BXOrderData reply) {
                    	mOrder = reply.getData().getOrder();
                        sortOrderVariants();
                    }
                });
    }

    private void showOrdersInList(List<BXCartVariant> variantsToShow) {

        // The adapter is built on the first call and reused on later calls.
        if (mOrderDetailsListAdapter == null) {
            mOrderDetailsListAdapter = new BXOrderDetailsAdapter(getActivity(),
            		createImageFetcher(),
            		mOrder);
            mOrderDetailsListAdapter.setDetailsAdapterListener(this);
        }

        // Update the list
        mOrderDetailsListAdapter.addItems(variantsToShow, true);

        mContactSupportButton.setEnabled(true);
        mListView.setAdapter(mOrderDetailsListAdapter);
    }

    private void contactSupport() {
        // The order's gid is passed to the support helper as its decimal string.
        BXIntentUtils.contactSupport(getActivity(),
                String.valueOf(mOrder.getGid()));
    }

    /**
     * Returns true only when no express status is delivered or cancelled and at least one express
     * delivery time exists. For example, the statuses shipped then delivered give false.
     */
    private boolean shouldShowExpressEstimatedDelivery() {
        boolean orderCompleted = false;

        if (mOrder.getExpressOrderStatus() != null && mOrder.getExpressOrderStatus().size() > 0) {
            for (BXExpressOrderStatus status : mOrder.getExpressOrderStatus()) {
                if (status.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED
                        || status.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED) {
                    orderCompleted = true;
                    break;
                }
            }
        }

        return !orderCompleted && mOrder.getExpressDeliveryTimes() != null
                && mOrder.getExpressDeliveryTimes().size() > 0;
    }

    @Override
    public void onTrackButtonClicked(String url) {
        BXIntentUtils.openUrl(mNavigationChangeListener.getActivity(), url);
    }

    @Override
    public void onExpressStatusButtonClicked() {
        Bundle bundle = new Bundle();
        // The status list is stored under the express status screen's key as a Serializable.
        bundle.putSerializable(BXExpressStatusFragment.BUNDLE_STATUS, (Serializable) mOrder.getExpressOrderStatus());

        if (shouldShowExpressEstimatedDelivery()) {
            Date startTime = mOrder.getExpressDeliveryTime();
            // The day is shown as month/day/two-digit year, or replaced by "Today" when the time
            // falls on the current day. With the 12-hour time added, a same-day time reads "Today
            // 3:05 PM".
            SimpleDateFormat df = new SimpleDateFormat("M/d/yy");
            String dayStr = df.format(startTime);
            if (DateUtils.isToday(startTime.getTime())) {
                dayStr = "Today";
            }

            df = new SimpleDateFormat("h:mm a");
            String hourStr = df.format(startTime);
            bundle.putString(BXExpressStatusFragment.BUNDLE_ESTIMATED_DELIVERY,
                    dayStr + " " + hourStr);
        }

        mNavigationChangeListener.navigateTo(BXExpressStatusFragment.class, bundle, false);
    }

}
