/*
 * Header that shows the next available express delivery or pickup slot. onFinishInflate binds the
 * widgets, injects the presenter and warehouse manager, then sets labels chosen by whether a
 * pickup warehouse exists. Attaching and detaching register and unregister the view with
 * ExpressViewPresenter, whose View callbacks showLoading and showNextDeliveryTime update the text.
 * The last list received is kept, so a tap on the "more" text opens ExpressDeliveryTimesActivity
 * with it, or shows NoExpressTimesPopup when the list is empty.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.ExpressDeliveryTimes;
import com.beltanix.v2.express.ExpressViewPresenter;

import java.util.List;

import javax.inject.Inject;

public class ExpressDeliveryHeaderView extends ContentViewAnimator implements ExpressViewPresenter.View {

    @Inject
    ExpressViewPresenter presenter;

    ProgressBar progressBar;

    @Inject
    BXWarehouseManager warehouseManager;

    TextView expressHeaderTitle;
    TextView expressNextTitle;
    TextView expressDeliveryTime;
    TextView moreDeliveryText;

    /**
     * Holds the list from the most recent showNextDeliveryTime call; onDeliveryTimes hands exactly
     * this list on.
     */
    private List<DeliveryTime> deliveryTimes;
    /**
     * Replaced only when the shown slot carries a serverEntity; otherwise it keeps whatever an
     * earlier list set.
     */
    public BXDeliveryData trackedDeliveryData;

    public ExpressDeliveryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding and injection both come before setExpressTexts, which writes to the bound
        // TextViews and reads warehouseManager.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
        setExpressTexts();
    }

    private void setExpressTexts(){
        // One warehouse check picks all three strings, so the title, next label and button text
        // always agree on pickup versus delivery.
        Boolean hasPickup = warehouseManager.hasPickupWarehouse();

        String headerTitle = hasPickup ?  getContext().getString(R.string.express_pickup_header_title): getContext().getString(R.string.express_header_title);
        expressHeaderTitle.setText(headerTitle);

        String nextTitle = hasPickup ?  getContext().getString(R.string.express_next_pickup): getContext().getString(R.string.express_next_delivery);
        expressNextTitle.setText(nextTitle);

        String moreText = hasPickup ?  getContext().getString(R.string.express_pickup_button_more): getContext().getString(R.string.express_button_more);
        moreDeliveryText.setText(moreText);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.dropView(this);
    }

    @Override
    public void showNextDeliveryTime(List<DeliveryTime> deliveryTimes) {
        // Labels are rebuilt on every update, so they follow any change in the pickup warehouse
        // since inflation.
        setExpressTexts();
        this.deliveryTimes = deliveryTimes;
        // Reverses the INVISIBLE set by showLoading.
        moreDeliveryText.setVisibility(VISIBLE);
        if (deliveryTimes.isEmpty()) {
            expressDeliveryTime.setText(getResources().getString(R.string.delivery_popup_unavailable));
        } else {
            // Only the first available slot is shown; for [unavailable Mon, available Tue,
            // available Wed] the text describes Tue and the method returns.
            for (DeliveryTime deliveryTime: deliveryTimes) {

                if(deliveryTime.available){
                    String store = warehouseManager.getPickupWarehouseAddress();
                    String time;
                    // A non-null pickup address selects the pickup wording, with the address as a
                    // third argument; otherwise the delivery wording uses day and time only.
                    if(store != null){
                        time = getContext().getString(R.string.checkout_review_pickup, deliveryTime.dayDisplay, deliveryTime.timeDisplay, store);
                    }
                    else{
                        time = getContext().getString(R.string.checkout_review_delivery, deliveryTime.dayDisplay, deliveryTime.timeDisplay);
                    }
                    expressDeliveryTime.setText(time);

                    if(deliveryTime.serverEntity != null){
                        trackedDeliveryData = deliveryTime.serverEntity;
                    }
                    return;
                }
            }
            // Reached when the list is non-empty but no entry is available, giving the same text
            // as an empty list.
            expressDeliveryTime.setText(getResources().getString(R.string.delivery_popup_unavailable));
        }
    }

    @Override
    public void showLoading(){
        // INVISIBLE rather than GONE keeps the button's space in the layout while loading.
        moreDeliveryText.setVisibility(INVISIBLE);
        expressDeliveryTime.setText(getResources().getString(R.string.loading));
    }

    void onDeliveryTimes() {
        // Only an empty list opens the popup; a list made up entirely of unavailable slots is
        // non-empty and still opens the activity.
        if (!deliveryTimes.isEmpty()) {
            ExpressDeliveryTimesActivity.start(getContext(), ExpressDeliveryTimes.from(deliveryTimes));
        } else {
            new NoExpressTimesPopup(getContext()).show();
        }
    }
}
