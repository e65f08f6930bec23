/*
 * Feeds a sticky-header list with express delivery slots. setDeliveryTimes copies the slots into
 * the adapter's own list, and every count, item, header and row lookup then reads that list by
 * position. Slots with equal dayDisplay texts get the same header id, so the sticky list draws one
 * header, with that day's text, over each run of them. Each row shows the slot's time, a check
 * mark when the slot is selected, and a price text that depends on availability and shipping
 * price.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.ExpressDeliveryTimes;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Express delivery or pickup slots of ExpressDeliveryTimesActivity, under one sticky header per
 * day. The rows are those of the delivery times popup.
 */
public class ExpressDeliveryTimesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Built once here and reused by every getView call to format a positive shipping price.
     */
    private final PriceTemplate priceTemplate;
    /**
     * The adapter's own list of the slots; every position passed to the lookups indexes into it,
     * in the order the caller supplied.
     */
    private final ArrayList<DeliveryTime> deliveryTimes = new ArrayList<>();

    public ExpressDeliveryTimesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.priceTemplate = new PriceTemplate(context);
    }

    /**
     * Copies the slots; the caller notifies the list.
     */
    public void setDeliveryTimes(ExpressDeliveryTimes deliveryTimes) {
        // Clearing first makes this a replacement rather than an append, so passing the same slots
        // twice still leaves one copy of each.
        this.deliveryTimes.clear();
        this.deliveryTimes.addAll(deliveryTimes.deliveryTimes);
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
        // Ids are just positions, so an id refers to a different slot once setDeliveryTimes
        // replaces the list.
        return position;
    }

    /**
     * Slots of the same day share a header, so they must come ordered by day.
     */
    @Override
    public long getHeaderId(int position) {
        // The id comes from the day text alone, so slots whose dayDisplay strings are equal get
        // the same id.
        return getItem(position).dayDisplay.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is reused as is; only its text is rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_times_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_view)).setText(getItem(position).dayDisplay);
        return convertView;
    }

    /**
     * Unavailable slots say so; available ones show their price, or free at 0.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_times_item, parent, false);
        }
        DeliveryTime deliveryTime = getItem(position);
        TextView time = (TextView) convertView.findViewById(R.id.delivery_item_time);
        TextView price = (TextView) convertView.findViewById(R.id.delivery_item_price);
        ImageView check = (ImageView) convertView.findViewById(R.id.delivery_item_check);

        time.setText(deliveryTime.timeDisplay);
        // Visibility is set on every bind because a recycled row may still show another slot's
        // check mark.
        check.setVisibility(deliveryTime.isSelected ? View.VISIBLE : View.GONE);
        // Unavailability wins over price: an unavailable slot with shippingPrice 5 still shows the
        // unavailable text, while an available slot at 0 falls through to the free text.
        if (!deliveryTime.available) {
            price.setText(context.getString(R.string.delivery_popup_unavailable));
        } else if (deliveryTime.shippingPrice > 0) {
            price.setText(priceTemplate.toString(deliveryTime.shippingPrice));
        } else {
            price.setText(context.getString(R.string.delivery_popup_free));
        }
        return convertView;
    }
}
