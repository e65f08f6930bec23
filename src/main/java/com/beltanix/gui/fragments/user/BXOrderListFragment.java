/*
 * Shows the user's order history and opens the details screen for a tapped order. Orders are kept
 * in mItems and saved to and restored from instance state, so the GET request for the list is only
 * sent after the transition animation when nothing was restored. On success the orders are
 * appended to both mItems and the adapter, and the empty view switches from its progress bar to
 * text plus a button. On failure the parsed error is shown in a loading dialog, and a click on
 * that dialog's button sends the user back.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXOrderListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.BXError;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.network.request.BXOrderRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;

public class BXOrderListFragment extends BXFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String   SCREEN_ID      = BXOrderListFragment.class.getName();

    private static final String BUNDLE_ORDERS   = SCREEN_ID + ".extra.ORDERS";

    private ListView                mListView;

    /**
     * Mirrors the adapter's orders so that they survive instance-state saving.
     */
    private ArrayList<BXOrder>      mItems;
    private BXOrderListAdapter      mAdapter;

    private View                    mLoadingContainer;
    private View                    mLoadingBar;
    private View                    mLoadingText;
    private View                    mLoadingButton;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore the saved bundle if any
        if ((savedInstanceState != null) && savedInstanceState.containsKey(BUNDLE_ORDERS)) {
            mItems = (ArrayList<BXOrder>) savedInstanceState.getSerializable(BUNDLE_ORDERS);
        }

        if (mItems == null) {
            // The capacity of 3 is only an initial size. Starting with an empty list lets the
            // fetch check and addAll work without null checks.
            mItems = new ArrayList<BXOrder>(3);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_order_list, null);

        mListView = (ListView) contentView.findViewById(R.id.order_list_view);
        // The platform empty container holds the progress bar, text and retry button. It is shown
        // while the list has no rows.
        mLoadingContainer = contentView.findViewById(android.R.id.empty);
        mLoadingBar = mLoadingContainer.findViewById(R.id.loading_progress);
        mLoadingText = mLoadingContainer.findViewById(R.id.loading_text);

        mLoadingButton = mLoadingContainer.findViewById(R.id.loading_retry);
        mLoadingButton.setOnClickListener(this);

        mListView.setEmptyView(mLoadingContainer);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new BXOrderListAdapter(getActivity().getApplicationContext());
        // Restored orders go into the adapter before any fetch, so a recreated screen shows them
        // without a request.
        mAdapter.addItems(mItems, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onTransitionAnimationEnded() {
        super.onTransitionAnimationEnded();
        // A successful but empty reply leaves mItems empty, so the next time this method runs the
        // request is sent again.
        if (mItems == null || mItems.size() == 0) {
            retrieveOrders();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_ORDERS, mItems);

        super.onSaveInstanceState(outState);
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Order History");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped order is passed whole under EXTRA_ORDER, so the details screen can group it
        // without fetching.
        bundle.putSerializable(BXOrderDetailsFragment.EXTRA_ORDER, mAdapter.getItem(position));
        mNavigationChangeListener.navigateTo(BXOrderDetailsFragment.class, bundle, false);
    }

    @Override
    public void onClick(View v) {
        if (R.id.loading_retry == v.getId()) {
            // Despite its id, the retry button navigates to the home list instead of re-sending
            // the request.
            mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true, true);
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        if (data != null) {
            String screenId = data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID);
            // Only a result from the loading dialog counts, and only when its button was clicked.
            if (BXLoadingFragmentDialog.SCREEN_ID.equals(screenId)) {
                boolean buttonClicked = data.getBoolean(BXLoadingFragmentDialog.RESULT_BUTTON_CLICKED,
                        false);
                if (buttonClicked) {
                    mNavigationChangeListener.goBack();
                }
            }
        }
    }

    private void retrieveOrders() {

        // The list request is a GET with no query parameters and a null body.
        BXOrderRequest<BXOrderData> request = new BXOrderRequest<BXOrderData>(getActivity().getApplicationContext(),
                new HashMap<String, String>(), HttpMethod.GET, null, BXOrderData.class);

        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXOrderData>() {

            public void onRequestFailure(SpiceException exception) {
                // Hides the action bar spinner before showing the error message in the loading
                // dialog.
                mActionBarControls.setProgressBarIndeterminateVisibility(false);
                BXError error = BXNetworkUtil.parseErrorMessage(exception);

                showLoadingDialogMessage("Oops", error.getMessage(), "Ok");
            }

            public void onRequestSuccess(BXOrderData reply) {
                List<BXOrder> orders = reply.getData().getOrders();
                // The progress bar gives way to the text and the button. They are visible only
                // while the list is empty, for example when the reply holds no orders.
                mLoadingBar.setVisibility(View.GONE);
                mLoadingButton.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.VISIBLE);

                // Orders are appended to mItems as well as to the adapter, so the saved state
                // matches what is shown.
                mItems.addAll(orders);

                mAdapter.addItems(orders, true);
            }
        });
    }

}
