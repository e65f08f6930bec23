/*
 * Lists delivery time slots for one warehouse and reports the slot the user taps. setDeliveryTimes
 * stamps the warehouse id onto each slot and, once the view exists, refreshes the adapter. When
 * getDialogContentView builds the view, it reads whatever slots were stored before. A tap on an
 * available slot goes to the OnDeliveryTimeSelectedListener and then closes the dialog. The button
 * closes the dialog without calling that listener.
 */
package com.beltanix.gui.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.beltanix.R;
import com.beltanix.gui.adapter.BXDeliveryTimesAdapter;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.checkout.BXDeliveryTimes;

public class BXDeliveryTimesDialog extends BXDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final static String SCREEN_ID = BXDeliveryTimesDialog.class.getName();

    public final static String EXTRA_DIALOG_MESSAGE = SCREEN_ID + ".extra.EXTRA_DIALOG_MESSAGE";
    public final static String EXTRA_DIALOG_VARIANTS = SCREEN_ID + ".extra.EXTRA_DIALOG_VARIANTS";

    private ListView mListView;
    private Button mCancelButton;
    private BXDeliveryTimesAdapter mAdapter;

    private BXDeliveryTimes mDeliveryTimes;

    /**
     * Receives the chosen slot, which already carries its warehouse id from setDeliveryTimes.
     */
    public interface OnDeliveryTimeSelectedListener {
        public void onDeliveryTimeSelected(BXDeliveryData dt);
    }

    private OnDeliveryTimeSelectedListener mDeliveryTimeSelectedListener;

    public BXDeliveryTimesDialog() {
        super();
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    public void setOnDeliveryTimeSelectedListener(OnDeliveryTimeSelectedListener listener) {
        this.mDeliveryTimeSelectedListener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.delivery_times_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener registered, taps are ignored and the dialog stays open. A tap on an
        // unavailable slot is ignored in the same way, so only available slots close the dialog.
        if (mDeliveryTimeSelectedListener != null) {
            final BXDeliveryData data = mAdapter.getItem(position);
            if (data.isAvailable()) {
                mDeliveryTimeSelectedListener.onDeliveryTimeSelected(data);
                dismiss();
            }
        }
    }

    public void setDeliveryTimes(BXDeliveryTimes deliveryTimes) {
        this.mDeliveryTimes = deliveryTimes;
        // This needs non-null delivery times that have a warehouse. Every slot gets that
        // warehouse's id, so the slot handed to the listener tells which warehouse it belongs to.
        for (BXDeliveryData data : mDeliveryTimes.getDeliveryTimes()) {
            data.setWarehouseId(mDeliveryTimes.getWarehouse().getId());
        }
        if (mAdapter != null) {
            mAdapter.setData(mDeliveryTimes);
        }
    }

    /**
     * The arguments bundle is ignored, so the slots come only from setDeliveryTimes.
     */
    @Override
    public void setData(final Bundle data) {
    }

    @Override
    protected View getDialogContentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_delivery_times_dialog, null);
        this.mListView = (ListView) contentView.findViewById(R.id.delivery_times_list);
        this.mCancelButton = (Button) contentView.findViewById(R.id.delivery_times_button);

        this.mCancelButton.setOnClickListener(this);

        // The adapter gets the slots stored so far, which are still null if setDeliveryTimes has
        // not been called yet. A later setDeliveryTimes call pushes new data into this adapter.
        mAdapter = new BXDeliveryTimesAdapter(getActivity().getApplicationContext(), mDeliveryTimes);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        this.setData(getArguments());
        return contentView;
    }


    @Override
    public boolean canBeDismissedIfInactive() {
        return false;
    }

    @Override
    protected String getDialogId() {
        return SCREEN_ID;
    }
}
