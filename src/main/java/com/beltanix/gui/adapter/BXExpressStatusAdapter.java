/*
 * Feeds a sticky-header list with the status history of an express order: one row per status, plus
 * a trailing estimated-delivery row when a delivery string was given. getCount sizes the list,
 * getView builds each row from a freshly inflated layout, and getHeaderView with getHeaderId put
 * every row under one header.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BXExpressStatusAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Shared with the caller, not copied; rows 0 to size-1 map straight to its entries.
     */
    List<BXExpressOrderStatus> mItems;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * When non-null, adds one extra row after the statuses; the single-argument constructor leaves
     * it null, so no extra row appears.
     */
    private String mEstimatedDeliveryString;

    public BXExpressStatusAdapter(Context context) {
        this(context, new ArrayList<BXExpressOrderStatus>(), null);
    }

    public BXExpressStatusAdapter(Context context, List<BXExpressOrderStatus> orderStatus, String estimatedDeliveryStr) {
        super();
        mContext = context;
        mItems = orderStatus;

        mInflater = LayoutInflater.from(mContext);

        mEstimatedDeliveryString = estimatedDeliveryStr;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mItems != null) {
            count = mItems.size();
        }

        // Example: 3 statuses plus an estimate string give 4 rows, and the last one goes through
        // the position >= mItems.size() branch in getView.
        if (mEstimatedDeliveryString != null) {
            ++count;
        }

        return count;
    }

    @Override
    public BXExpressOrderStatus getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        view = mInflater.inflate(R.layout.express_order_status_item, null);

        holder.name = (TextView)view.findViewById(R.id.express_order_status_name);
        holder.date = (TextView)view.findViewById(R.id.express_order_status_date);
        holder.check = (ImageView)view.findViewById(R.id.express_order_status_check);

        view.setTag(holder);

        if (position >= mItems.size()) {

            // The row after the last status shows the estimated delivery
            if (mEstimatedDeliveryString != null) {
                holder.name.setText("Estimated Delivery");
                holder.date.setText(mEstimatedDeliveryString);
                // INVISIBLE rather than GONE keeps the check column's space, so the text lines up
                // with the status rows.
                holder.check.setVisibility(View.INVISIBLE);
            }

        } else {
            BXExpressOrderStatus status = getItem(position);
            holder.name.setText(status.getDisplay());
            Date updateTime = status.getUpdatedAt();
            // Gives the short month/day/year form, which is replaced by the word Today below when
            // the update falls on the current day, so a row can read like "Today 3:05 PM".
            SimpleDateFormat df = new SimpleDateFormat("M/d/yy");
            String dayStr = df.format(updateTime);

            // If date is today, fix day string
            if (DateUtils.isToday(updateTime.getTime())) {
                dayStr = "Today";
            }

            // Always show hour
            SimpleDateFormat df2 = new SimpleDateFormat("h:mm a");
            String hourStr = df2.format(updateTime);

            holder.date.setText(dayStr + " " + hourStr);
        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.express_order_status_item_header, parent, false);
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One constant id puts every row under the same sticky header.
        return 0;
    }

    private static class ViewHolder {
        ImageView check;
        TextView date;
        TextView name;
    }
}
