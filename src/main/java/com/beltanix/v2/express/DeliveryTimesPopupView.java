/*
 * Popup layout that lists express delivery times and reports the user's choice. After inflation it
 * injects its price formatter, binds its views and creates the adapter. A caller then passes the
 * times and a Callback through setDeliveryTimes, which fills the list and scrolls to the selected
 * slot. Row clicks and the cancel button are routed to that callback.
 */
package com.beltanix.v2.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.util.PriceTemplate;

import javax.inject.Inject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DeliveryTimesPopupView extends LinearLayout {

    @Bind(R.id.delivery_times_list)
    StickyListHeadersListView listView;

    @Bind(R.id.delivery_times_button)
    Button cancel;

    @Inject
    PriceTemplate priceTemplate;

    private DeliveryTimesPopupAdapter adapter;
    private Callback callback;

    public DeliveryTimesPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection and binding must come before setupUi, which reads priceTemplate and listView.
        // The adapter exists only after this runs, so setDeliveryTimes needs an inflated view.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        setupUi();
    }

    private void setupUi() {
        adapter = new DeliveryTimesPopupAdapter(getContext(), priceTemplate);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeliveryTime deliveryTime = (DeliveryTime) listView.getAdapter().getItem(position);
                // Clicks that arrive before a callback is set are ignored.
                if (callback != null) {
                    callback.onDeliveryTime(deliveryTime);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setDeliveryTimes(final ExpressDeliveryTimes deliveryTimes, Callback callback) {
        adapter.setDeliveryTimes(deliveryTimes);
        scrollToDefaultDeliveryTime(deliveryTimes);
        this.callback = callback;
    }

    private void scrollToDefaultDeliveryTime(final ExpressDeliveryTimes deliveryTimes) {
        int selectedDeliveryTimePosition = deliveryTimes.getSelectedDeliveryTimePosition();
        // -1 means no slot is selected, so the list keeps its current position.
        if (selectedDeliveryTimePosition != -1) {
            listView.setSelection(selectedDeliveryTimePosition);
        }
    }

    public interface Callback {
        void onDeliveryTime(DeliveryTime deliveryTime);

        void onCancel();
    }
}
