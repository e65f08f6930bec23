/*
 * Offers a "Did you mean..." choice between an entered address and suggested alternatives. The
 * arguments give the suggestions and the address to verify; the latter is required, and the
 * entered address is appended after the suggestions in one adapter that is told its id. Tapping
 * any row returns that row's address, and the confirm button returns the entered address. Both
 * paths go through sendResult, which closes the screen and sends a bundle keyed by
 * RESULT_SELECTED_ADDRESS with SCREEN_ID as the sender id.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXAddressListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.address.BXAddress;

import java.util.ArrayList;
import java.util.List;

public class BXAddressVerifyFragment extends BXFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final String SCREEN_ID = BXAddressVerifyFragment.class.getName();

	public static final String EXTRA_ADDRESSES_LIST = SCREEN_ID + ".extra.ADDRESSES_LIST";
	public static final String EXTRA_ADDRESS_TO_VERIFY = SCREEN_ID + ".extra.ADDRESS_TO_VERIFY";
	public static final String RESULT_SELECTED_ADDRESS = SCREEN_ID + ".result.SELECTED_ADDRESS";

	private List<BXAddress> mAddresses;
	private BXAddress mAddressToVerify;

	private BXAddressListAdapter mAdapter;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// see if there is any data
		if (getArguments() != null) {
			// Both extras are optional at this point; a missing list becomes empty just below.
			mAddresses = (List<BXAddress>) getArguments().getSerializable(EXTRA_ADDRESSES_LIST);
			mAddressToVerify = (BXAddress) getArguments().getSerializable(EXTRA_ADDRESS_TO_VERIFY);
		}

		if (mAddressToVerify == null) {
			throw new IllegalArgumentException(
					"For the Fragment to be created at least EXTRA_ADDRESS_TO_VERIFY has to be supplied in the arguments");
		}

		if (mAddresses == null) {
			mAddresses = new ArrayList<BXAddress>();
		}

		// A new list is built, so the argument list is not modified; with two suggestions there
		// are three rows and the entered address is at position 2.
		ArrayList<BXAddress> allAddresses = new ArrayList<BXAddress>();
		allAddresses.addAll(mAddresses);
		allAddresses.add(mAddressToVerify);

		// The adapter is made in onCreate, so it outlives view recreation for as long as this
		// fragment instance does.
		mAdapter = new BXAddressListAdapter(mNavigationChangeListener.getActivity());
		mAdapter.setShowingAddressesToVerify(true, mAddressToVerify.getId());
		mAdapter.addItems(allAddresses, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_userdata_address_verify_list, null);
		mListView = (ListView) contentView.findViewById(R.id.lv_userdata_address);

		contentView.findViewById(R.id.bt_userdata_address_confirm).setOnClickListener(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		BXAddress address = mAdapter.getItem(position);
		sendResult(address);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.bt_userdata_address_confirm == viewId) {
			sendResult(mAddressToVerify);
		}
	}

	/**
	 * The receiver recognises this result by BUNDLE_FRAGMENT_ID; going back happens before the
	 * result is sent.
	 */
	private void sendResult(BXAddress address) {
		Bundle result = new Bundle();
		result.putSerializable(RESULT_SELECTED_ADDRESS, address);
		result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
		mNavigationChangeListener.goBack();
		sendFragmentResult(result);
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties("Did you mean...");
		return mActionBarProperties;
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		// Only the home item is handled; anything else returns false.
		boolean result = false;
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			result = true;
		}
		return result;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {
		// not needed
	}

}
