/*
 * Shows delivery slots in a sticky-header list, grouped by day. setData splits the flat slot list
 * into runs of consecutive slots that share a day label, and stores each run as its own list.
 * getCount, getItem and getHeaderId all walk these runs, adding up their sizes, to map a flat
 * position to a run and an offset within it. Each header shows the day of its run's first slot.
 * Each row shows the time, a price or status, and a check mark on the slot whose start time
 * matches the cart manager's express delivery time. Both headers and rows are inflated anew on
 * every call, without recycling.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.checkout.BXDeliveryTimes;
import com.beltanix.util.BXStringUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class BXDeliveryTimesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    /**
     * Runs of slots in input order, one per stretch of consecutive slots with the same day label.
     */
    private ArrayList<ArrayList> mDeliveryTimes;
    private LayoutInflater mInflater;
    private AbsListView.LayoutParams mLayoutParams;

    public BXDeliveryTimesAdapter(Context context, BXDeliveryTimes deliveryTimes) {
        // setData runs before the context and inflater are set; it needs neither.
        setData(deliveryTimes);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getCount() {
        // The total of all run sizes.
        int count = 0;
        for (final ArrayList<BXDeliveryData> array : mDeliveryTimes) {
            count += array.size();
        }
        return count;
    }

    @Override
    public BXDeliveryData getItem(int position) {
        // For example, with runs of sizes 3 and 2, position 4 skips the first run (count becomes
        // 3) and falls in the second at index 4 - 3 = 1. A position past the total returns null.
        BXDeliveryData data = null;

        int count = 0;
        for (final ArrayList<BXDeliveryData> array : mDeliveryTimes) {
            if (position < count + array.size()) {
                data = array.get(position - count);
                break;
            }
            count += array.size();
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_section_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.list_section_layout);
        holder.title = (TextView) view.findViewById(R.id.list_section_title);
        view.setTag(holder);

        // The run index of this position, which is also its header id.
        int index = (int) getHeaderId(position);

        if (index < mDeliveryTimes.size()) {
            ArrayList<BXDeliveryData> array = mDeliveryTimes.get(index);
            if (array != null && array.size() > 0) {
                BXDeliveryData data = array.get(0);
                holder.layout.setVisibility(View.VISIBLE);
                holder.title.setText(data.getDayDisplay());
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
                holder.title.setTextSize(16);
                view.setFocusable(false);

                return view;
            }
        }

        // When no non-empty run exists at the index, the layout is hidden and null is returned.
        holder.layout.setVisibility(View.GONE);
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the index of the run containing the position; positions past the end map to run
        // 0.
        long index = 0;
        int count = 0;
        for (final ArrayList<BXDeliveryData> array : mDeliveryTimes) {
            if (position < count + array.size()) {
                return index;
            }
            index++;
            count += array.size();
        }
        return 0;
    }

    public void setData(BXDeliveryTimes deliveryTimes) {
        mDeliveryTimes = new ArrayList<ArrayList>();

        // The day label starts empty; the isEmpty check makes sure the first slot always opens a
        // run, even if its label is also empty.
        String day = "";
        int index = -1;
        if (deliveryTimes != null && deliveryTimes.getDeliveryTimes() != null) {
            for (final BXDeliveryData data : deliveryTimes.getDeliveryTimes()) {
                // Every slot is stamped with the warehouse id, so getWarehouse must be non-null
                // whenever there are slots.
                data.setWarehouseId(deliveryTimes.getWarehouse().getId());
                // A new run starts whenever the day label differs from the previous slot's. A day
                // that returns later opens another run: Mon, Mon, Tue, Mon gives the runs [Mon,
                // Mon], [Tue], [Mon].
                if (!day.equals(data.getDayDisplay()) || mDeliveryTimes.isEmpty()) {
                    index++;
                    ArrayList<BXDeliveryData> dayArray = new ArrayList<BXDeliveryData>();
                    mDeliveryTimes.add(dayArray);
                    day = data.getDayDisplay();
                }
                ArrayList<BXDeliveryData> array = mDeliveryTimes.get(index);
                array.add(data);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.delivery_times_item, null);

        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.delivery_item_title);
        holder.price = (TextView) view.findViewById(R.id.delivery_item_price);
        holder.check = (ImageView) view.findViewById(R.id.delivery_item_check);

        view.setTag(holder);

        fillVariantData(position, holder);

        return view;
    }

    private void fillVariantData(int position, ViewHolder holder) {
        BXDeliveryData item = getItem(position);

        holder.title.setText(item.getTimeDisplay());
        // An available slot with a positive price shows "$ " and the formatted price, an available
        // slot with zero or less shows "FREE", and an unavailable slot shows "Unavailable".
        if (item.isAvailable()) {
            if (item.getShippingPrice() > 0) {
                holder.price.setText("$ " + BXStringUtils.formatDoubleForDisplay(item.getShippingPrice()));
            } else {
                holder.price.setText("FREE");
            }
        } else {
            holder.price.setText("Unavailable");
        }

        // The check mark shows only when the cart has express delivery times whose start time
        // compares equal to this slot's start time.
        if (BXApplication.getInstance().getCartManager().getExpressDeliveryTimes() != null &&
                BXApplication.getInstance().getCartManager().getExpressDeliveryTimes().getStartTime().compareTo(item.getStartTime()) == 0) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        TextView title;
        TextView price;
        ImageView check;
    }

    private static class HeaderViewHolder {
        LinearLayout layout;
        TextView title;
    }
}
