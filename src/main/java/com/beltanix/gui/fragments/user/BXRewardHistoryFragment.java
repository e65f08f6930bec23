/*
 * Shows the user's reward history in a list and opens order details for entries linked to an
 * order. When the activity is created, loadRewards shows a loading dialog and requests the
 * rewards; on success the history goes into the adapter. The list's empty view starts with a
 * progress bar, which is replaced by a text once the request ends. Tapping a purchase, redemption
 * or cancel entry fetches the order by the reward's reference. It then navigates to the
 * order-details screen with the order as a serializable extra.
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
import com.beltanix.gui.adapter.BXRewardHistoryListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.model.rewards.BXReward;
import com.beltanix.model.rewards.BXRewardData;
import com.beltanix.network.request.BXOrderRequest;
import com.beltanix.network.request.BXUserRewardRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BXRewardHistoryFragment extends BXFragment implements
		AdapterView.OnItemClickListener {

	public static final String SCREEN_ID = BXRewardHistoryFragment.class
			.getName();

	private ListView mListView;

	private BXRewardHistoryListAdapter mAdapter;

	private ArrayList<BXReward> mRewards;

	private View mEmptyContainer;
	private View mEmptyProgressBar;
	private View mEmptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_userdata_reward_history, null);

		mListView = (ListView) contentView
				.findViewById(R.id.reward_history_list);
		mListView.setOnItemClickListener(this);

		// The container with the framework's empty id holds both the loading progress bar and the
		// empty-state text.
		mEmptyContainer = contentView.findViewById(android.R.id.empty);
		mEmptyProgressBar = mEmptyContainer
				.findViewById(R.id.loading_progress);
		mEmptyText = mEmptyContainer.findViewById(R.id.loading_text);

		mAdapter = new BXRewardHistoryListAdapter(
				mNavigationChangeListener.getActivity());
		mListView.setAdapter(mAdapter);
		// The ListView shows this container whenever the adapter has no rows, so the spinner is
		// visible until rewards arrive.
		mListView.setEmptyView(mEmptyContainer);
		return contentView;
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties("Reward History");
		return mActionBarProperties;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {

	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			return true;
		}

		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, not in onCreateView, because the request needs getActivity(). Each
		// call of onActivityCreated issues a new request.
		loadRewards();
	}

	private void loadRewards() {
		showLoadingDialogMessage(null, "Loading...", null);
		BXUserRewardRequest rewardRequest = new BXUserRewardRequest(
				getActivity().getApplicationContext());

		BXApplication.getInstance().getContentManager()
				.execute(rewardRequest, new RequestListener<BXRewardData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						// The error dialog is made cancelable. The spinner is then swapped for the
						// empty text so the screen does not keep showing progress.
						Bundle args = getLoadingDialogBundle("Oops",
								"An error has occurred.  Please try again later.",
								"Ok");
						args.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
						showLoadingDialog(args);
						mEmptyProgressBar.setVisibility(View.GONE);
						mEmptyText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onRequestSuccess(BXRewardData reward) {
						mNavigationChangeListener.closeDialog();
						// The spinner is hidden and the empty text shown first. The text is hidden
						// again only when the history has at least one entry, so null rewards or
						// an empty history leave the text visible.
						mEmptyProgressBar.setVisibility(View.GONE);
						mEmptyText.setVisibility(View.VISIBLE);
						// reward.getData() is dereferenced without a null check; only the rewards
						// object and its history list are checked.
						if (reward.getData().getRewards() != null
								&& reward.getData().getRewards()
										.getRewardHistory() != null
								&& reward.getData().getRewards()
										.getRewardHistory().size() > 0) {
							List<BXReward> rewardHistory = reward.getData()
									.getRewards().getRewardHistory();
							// A comparator that always returns -1 makes the sort reverse the list
							Collections.sort(rewardHistory,
									new Comparator<BXReward>() {
										@Override
										public int compare(BXReward r1,
												BXReward r2) {
											return -1;
										}
									});
							// Collections.sort works in place, so the adapter receives the same
							// list object that came in the response.
							mAdapter.setRewards(rewardHistory);
							mEmptyText.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// List positions are offset by one: position 0 is ignored and position p maps to adapter
		// index p-1. For example, with three rewards, position 1 gives index 0 and position 3
		// gives index 2. Position 4 fails the size check because 3 > 3 is false.
		if (position != 0 && mAdapter.getRewards().size() > position - 1) {
			BXReward reward = mAdapter.getItem(position - 1);

			// Only these three reward types lead to an order lookup. A tap on any other type does
			// nothing.
			if (reward.getRewardType() == BXReward.RewardType.REWARD_PURCHASE_TYPE
					|| reward.getRewardType() == BXReward.RewardType.REWARD_REDEMPTION_TYPE
					|| reward.getRewardType() == BXReward.RewardType.REWARD_CANCEL_TYPE) {
				Bundle bundle = new Bundle();
				bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
						"Loading");
				mNavigationChangeListener.openDialog(
						BXLoadingFragmentDialog.class, bundle);
				// The reward's reference is used as the order identifier for the request.
				BXOrderRequest<BXOrderData> request = new BXOrderRequest<BXOrderData>(
						getActivity().getApplicationContext(),
						BXOrderData.class, reward.getReference());
				BXApplication
						.getInstance()
						.getContentManager()
						.execute(request,
								new RequestListener<BXOrderData>() {

							@Override
							public void onRequestFailure(SpiceException arg0) {
								// On failure the loading dialog is closed and no message is shown.
								mNavigationChangeListener.closeDialog();
							}

							@Override
							public void onRequestSuccess(BXOrderData result) {
								// result.getData() is assumed non-null; only the order itself is
								// checked.
								BXOrder order = result.getData()
										.getOrder();
								if (order != null) {
									mNavigationChangeListener
											.closeDialog();
									Bundle details = new Bundle();
									details.putSerializable(
											BXOrderDetailsFragment.EXTRA_ORDER,
											order);
									mNavigationChangeListener
											.navigateTo(
													BXOrderDetailsFragment.class,
													details, false);
								} else {
									// When no order is returned, the loading dialog is not closed
									// first. A new dialog with the title Oops and an Ok button is
									// opened instead.
									Bundle bundle = new Bundle();
									bundle.putString(
											BXLoadingFragmentDialog.EXTRA_TITLE,
											"Oops");
									bundle.putString(
											BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE,
											"Ok");
									bundle.putString(
											BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
											"Could not retrieve order information.");
									mNavigationChangeListener
											.openDialog(
													BXLoadingFragmentDialog.class,
													bundle);
								}
							}
								});
						}
					}
	}
}
