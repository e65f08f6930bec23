/*
 * Feeds a list of addresses into a list view in one of two modes. Normal mode shows a name,
 * formatted address lines and a menu button per row. Verification mode shows a title only on the
 * row whose id matches a stored id. The mode flag and the stored address id together drive
 * getItemViewType, isEnabled and getView, so a row of one layout is never recycled into the other.
 * Callers change the list through addItems, addItem and removeItem, which call
 * notifyDataSetChanged when they change it. Menu clicks go, with the row position, to an optional
 * listener.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.address.BXAddress;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.List;

public class BXAddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BXAddress> mItems;
	private LayoutInflater mInflater;
	private OnMenuButtonClickListener mOnMoreButtonClickListener;
	private boolean mShowingAddressesToVerify;
	private String mDefaultAddressId;

	public BXAddressListAdapter(Context context) {
		// Starts from an empty ArrayList so addItems and addItem can append straight away.
		this(context, new ArrayList<BXAddress>());
	}

	public BXAddressListAdapter(Context context, List<BXAddress> addresses) {
		mContext = context;
		// The given list is stored without copying, so later changes by the caller or by this
		// adapter are seen by both.
		mItems = addresses;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setOnMoreButtonClickListener(OnMenuButtonClickListener l) {
		mOnMoreButtonClickListener = l;
	}

	public void setShowingAddressesToVerify(boolean showing,
			String enteredAddressId) {
		mShowingAddressesToVerify = showing;
		// The id is stored only when verification is switched on. Switching it off keeps the last
		// stored id, which isEnabled then treats as the default address.
		if (mShowingAddressesToVerify) {
			mDefaultAddressId = enteredAddressId;
		}
	}

	public void setDefaultAddress(String addressId) {
		mDefaultAddressId = addressId;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public BXAddress getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the hash of the address id string, and an address without an id gets -1;
		// hasStableIds relies on these values.
		return getItem(position).getId() != null ? getItem(position).getId()
				.hashCode() : -1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the mode, so all rows share one type at a time and the list
		// keeps the two layouts in separate recycle pools.
		return mShowingAddressesToVerify ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// In normal mode the row of the default address is disabled, found by comparing its row id
		// with the hash of the stored id. For example, with default id "42", the item whose id is
		// "42" has the same hash and is disabled. In verification mode every row is enabled.
		return mShowingAddressesToVerify || mDefaultAddressId == null
				|| getItemId(position) != mDefaultAddressId.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mShowingAddressesToVerify ? getAddressVerifyView(position,
				convertView, parent) : getAddressView(position, convertView,
				parent);
	}

	private View getAddressView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.userdata_address_item,
					null);
			holder.street = (TextView) convertView
					.findViewById(R.id.tv_address_street);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address_address);
			holder.menuButton = (ImageView) convertView
					.findViewById(R.id.bt_address_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BXAddress item = getItem(position);
		holder.name.setText(item.getFirstName() + " " + item.getLastName());
		holder.address.setText(item.getFormatedAddress());
		holder.street.setText(item.getFormatedAddressLines());
		// The position is written into the button's tag on every bind, so a recycled button
		// reports the row it currently shows when clicked.
		holder.menuButton.setTag(position);
		holder.menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnMoreButtonClickListener != null) {
					int viewPosition = (Integer) v.getTag();
					mOnMoreButtonClickListener
							.onMenuButtonClick(viewPosition, v);
				}
			}
		});
		// The disabled default row gets a different drawable in place of the overflow icon; its
		// click listener is still set.
		if (!isEnabled(position)) {
			holder.menuButton
					.setImageResource(R.drawable.bg_default_choice_item);
		} else {
			holder.menuButton
					.setImageResource(R.drawable.bg_inline_overflow_menu);
		}

		return convertView;
	}

	private View getAddressVerifyView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.userdata_address_verify_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_address_title);
			holder.street = (TextView) convertView
					.findViewById(R.id.tv_address_street);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BXAddress item = getItem(position);

		// The title shows only on the item whose non-empty id equals the stored id, which in
		// verification mode is the entered address id.
		if (!BXStringUtils.isNullOrEmpty(item.getId())
				&& item.getId().equals(mDefaultAddressId)) {
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.name.setVisibility(View.GONE);
		}
		holder.address.setText(item.getFormatedAddress());
		holder.street.setText(item.getFormatedAddressLines());

		return convertView;
	}

	/**
	 * With emptyCurrentList true and null addresses the list is just cleared; observers are
	 * notified in every case.
	 */
	public void addItems(List<BXAddress> addresses, boolean emptyCurrentList) {

		if (emptyCurrentList) {
			mItems.clear();
		}

		if (addresses != null) {
			mItems.addAll(addresses);
		}

		notifyDataSetChanged();
	}

	public void addItem(BXAddress address) {
		if (address != null) {
			mItems.add(address);
			notifyDataSetChanged();
		}
	}

	/**
	 * List.remove(Object) drops the first element equal to the given one, so this depends on
	 * BXAddress equality.
	 */
	public void removeItem(BXAddress item) {
		if (item != null) {
			mItems.remove(item);
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		TextView name;
		TextView address;
		ImageView menuButton;
		TextView street;
	}

	public interface OnMenuButtonClickListener {
		public void onMenuButtonClick(int position, View view);
	}
}
