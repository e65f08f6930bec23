/*
 * Shows reward point history as a header row followed by one row per reward, with the date, the
 * text, the signed points and the resulting balance. List positions are one ahead of reward
 * indexes because position 0 is the header. An empty reward list shows no rows at all, not even
 * the header. Every row, header or not, is inflated anew on each getView call.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.rewards.BXReward;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The rewards list adapter
 */
public class BXRewardHistoryListAdapter extends BaseAdapter {

	// list items
	private List<BXReward> mRewards;
	// current context where the view is rendering
	private Context mContext;
	// inflater is used to render the list item as view
	private LayoutInflater mInflater;
	/**
	 * Formats reward times as abbreviated month, two-digit day and four-digit year, using the
	 * default locale.
	 */
	private SimpleDateFormat dateFormater;

	public BXRewardHistoryListAdapter(Context context) {
		this(context, new ArrayList<BXReward>());
	}

	/**
	 * Adapter constructor
	 * 
	 * @param context
	 */
	public BXRewardHistoryListAdapter(Context context, List<BXReward> rewards) {
		super();
		mContext = context;
		mRewards = rewards;
		mInflater = LayoutInflater.from(mContext);

		dateFormater = new SimpleDateFormat("MMM dd, yyyy");
	}

	/**
	 * Set mRewards data
	 */
	public void setRewards(List<BXReward> mRewards) {
		// Replaces the list reference and redraws; the header row appears only while the new list
		// is non-empty.
		this.mRewards = mRewards;
		notifyDataSetChanged();
	}

	/**
	 * Get mRewards data
	 */
	public List<BXReward> getRewards() {
		return mRewards;
	}

	/**
	 * Get size of items in list
	 */
	@Override
	public int getCount() {
		// header row plus one row per reward
		return mRewards.size() > 0 ? mRewards.size() + 1 : 0;
	}

	@Override
	public BXReward getItem(int position) {
		// Takes a reward index, not a list position; getView subtracts one for the header before
		// calling it.
		return mRewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent but without attaching gives the header row the parent's layout
		// params.
		View view = mInflater.inflate(R.layout.item_checkout_section, parent,
				false);
		HeaderViewHolder holder = new HeaderViewHolder();
		holder.title = (TextView) view
				.findViewById(R.id.tv_item_checkout_section_title);
		holder.rightTitle = (TextView) view
				.findViewById(R.id.tv_item_checkout_section_title_right);

		holder.rightTitle.setVisibility(View.VISIBLE);

		holder.title.setText("Date");
		holder.rightTitle.setText("Balance");

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return getHeaderView(position, convertView, parent);

		ViewHolder holder = new ViewHolder();

		// A new row is inflated rather than reusing convertView, which could hold the header
		// layout since only one view type is declared.
		convertView = mInflater.inflate(R.layout.userdata_reward_item, null);
		holder.date = (TextView) convertView
				.findViewById(R.id.reward_item_date);
		holder.text = (TextView) convertView.findViewById(R.id.reward_item_text);
		holder.points = (TextView) convertView
				.findViewById(R.id.reward_item_points);
		holder.balance = (TextView) convertView
				.findViewById(R.id.reward_item_balance);
		holder.balance.setTypeface(null, Typeface.BOLD);
		convertView.setTag(holder);

		BXReward mItem = getItem(position - 1);

		holder.date.setText(dateFormater.format(mItem.getTime()));

		holder.text.setText(mItem.getRewardText());

		// The balance is derived from the previous amount plus or minus this reward, each cast to
		// int. Example: a previous amount of 120 with an increase of 30 shows "30 Points" and a
		// balance of "150 Points", while a decrease of 30 shows "-30 Points" and "90 Points".
		if (mItem.isIncrease()) {
			holder.points.setText((int) mItem.getAmount() + " Points");
			holder.points.setTextColor(mContext.getResources().getColor(R.color.ab_message_green)); 
			holder.balance.setText((int) (mItem.getPreviousAmount() + mItem
					.getAmount()) + " Points");
		} else {
			holder.points.setText("-" +(int) mItem.getAmount() + " Points");
			holder.points.setTextColor(mContext.getResources().getColor(R.color.ab_message_red));
			holder.balance.setText((int) (mItem.getPreviousAmount() - mItem
					.getAmount()) + " Points");
		}

		return convertView;
	}

	private static class HeaderViewHolder {
		TextView title;
		TextView rightTitle;
	}

	private static class ViewHolder {
		TextView date;
		TextView text;
		TextView points;
		TextView balance;
	}

}
