/*
 * List adapter for the delivery time popup that shows DeliveryTime rows grouped under sticky day
 * headers. setDeliveryTimes replaces the adapter's own list and notifies the list view. getView
 * and getHeaderView inflate new rows or reuse recycled ones and fill them through holders stored
 * as view tags. Rows with the same dayDisplay share a header id, so consecutive slots of one day
 * sit under one header.
 */
package com.beltanix.v2.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.util.PriceTemplate;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DeliveryTimesPopupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<DeliveryTime> deliveryTimes;
    private final PriceTemplate priceTemplate;

    DeliveryTimesPopupAdapter(Context context, PriceTemplate priceTemplate) {
        this.context = context;
        this.priceTemplate = priceTemplate;
        this.deliveryTimes = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setDeliveryTimes(ExpressDeliveryTimes deliveryTimes) {
        // Copies the items into the adapter's own list instead of keeping the caller's list, then
        // notifies so the list redraws.
        this.deliveryTimes.clear();
        this.deliveryTimes.addAll(deliveryTimes.deliveryTimes);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A null convertView needs a new header; otherwise the holder saved in its tag is reused,
        // which avoids another view lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_times_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.bindTo(getItem(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Equal day strings give equal ids, so two slots showing the same day text share one
        // header.
        return getItem(position).dayDisplay.hashCode();
    }

    @Override
    public int getCount() {
        return deliveryTimes.size();
    }

    @Override
    public DeliveryTime getItem(int position) {
        return deliveryTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so the ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_times_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.bindTo(getItem(position));
        return convertView;
    }

    class ItemViewHolder {

        @Bind(R.id.delivery_item_time)
        TextView time;

        @Bind(R.id.delivery_item_price)
        TextView price;

        @Bind(R.id.delivery_item_check)
        ImageView check;

        ItemViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public void bindTo(DeliveryTime deliveryTime) {
            time.setText(deliveryTime.timeDisplay);
            // Visibility is set both ways because a recycled row may still show the check from a
            // previous item.
            check.setVisibility(deliveryTime.isSelected ? View.VISIBLE : View.GONE);
            // An unavailable slot shows the unavailable text whatever its price. An available slot
            // shows the formatted price when it is above 0 and the free text otherwise, so a price
            // of 0 reads as free and 4.5 reads as a formatted price.
            if (deliveryTime.available) {
                if (deliveryTime.shippingPrice > 0) {
                    price.setText(priceTemplate.toString(deliveryTime.shippingPrice));
                } else {
                    price.setText(context.getString(R.string.delivery_popup_free));
                }
            } else {
                price.setText(context.getString(R.string.delivery_popup_unavailable));
            }
        }
    }

    class HeaderViewHolder {

        @Bind(R.id.text_view)
        TextView titleView;

        HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public void bindTo(DeliveryTime item) {
            titleView.setText(item.dayDisplay);
        }
    }
}
