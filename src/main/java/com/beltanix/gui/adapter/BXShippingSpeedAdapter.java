/*
 * Lists shipping speed options, each row showing the speed's display name and a dollar price, with
 * item ids taken from each option's speed type. One speed can be marked as the default: its row is
 * disabled and shows an indicator image, while the other rows stay selectable. Callers fill or
 * replace the options through addItems and addItem, which refresh the list, and set the default
 * through setDefaultShippingSpeedId.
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
import com.beltanix.model.checkout.BXShippingSpeedOption;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.List;

public class BXShippingSpeedAdapter extends BaseAdapter {
	
	private ArrayList<BXShippingSpeedOption> mShippingSpeedOptions;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Speed type of the row to disable; -1 disables none. It is 0 until set, so an option with
	 * speed type 0 is disabled by default.
	 */
	private int mDefaultShippingSpeedId;
	
	public BXShippingSpeedAdapter(ArrayList<BXShippingSpeedOption> shippingSpeedOptions, Context context) {
		mShippingSpeedOptions = shippingSpeedOptions;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public BXShippingSpeedAdapter(Context context) {
		this(new ArrayList<BXShippingSpeedOption>(0), context);
	}

	@Override
	public int getCount() {
		return mShippingSpeedOptions.size();
	}

	@Override
	public BXShippingSpeedOption getItem(int position) {
		return mShippingSpeedOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getConfig().getSpeedType();
	}

	@Override
	public boolean isEnabled(int position) {
		// Example: with the default id 2 and options of speed types 1, 2 and 3, only the second
		// row is disabled; with -1 every row is enabled.
		return -1 == mDefaultShippingSpeedId || getItemId(position) != mDefaultShippingSpeedId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shipping_speed_list_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_shipping_speed_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_shipping_speed_price);
			holder.defaultIndicator = (ImageView)convertView.findViewById(R.id.iv_shipping_speed_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		BXShippingSpeedOption shippingSpeedOption = getItem(position);
		holder.type.setText(shippingSpeedOption.getConfig().getSpeedTypeDisplay());
		holder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(shippingSpeedOption.getPrice()));
		// The indicator follows the enabled state, so only the default row shows it.
		if (!isEnabled(position)) {
			holder.defaultIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.defaultIndicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView type;
		TextView price;
		ImageView defaultIndicator;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * With reset, the existing options are dropped first; a null list then adds nothing but still
	 * refreshes.
	 */
	public void addItems(List<BXShippingSpeedOption> list, boolean reset) {
		if (reset) {
			mShippingSpeedOptions.clear();
		}
		if (list != null) {
			mShippingSpeedOptions.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItem(BXShippingSpeedOption object) {
		if (object != null) {
			mShippingSpeedOptions.add(object);
			notifyDataSetChanged();
		}
	}

	/**
	 * This setter triggers no refresh, so rows already drawn take the new default only when the
	 * list next redraws.
	 */
	public void setDefaultShippingSpeedId(int shippingSpeedId) {
		mDefaultShippingSpeedId = shippingSpeedId;
	}

}
