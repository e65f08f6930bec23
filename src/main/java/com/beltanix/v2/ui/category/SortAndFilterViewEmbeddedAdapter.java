/*
 * Shows each row item of the filter view as a label and a checkbox in a RecyclerView. The list is
 * the caller's own, held by reference. Checking a box writes isSelected back into its item and
 * asks parentFilterView to refresh its header texts, so parentFilterView must be set before any
 * box is toggled.
 */
package com.beltanix.v2.ui.category;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;

import java.util.ArrayList;
import java.util.TimerTask;

public class SortAndFilterViewEmbeddedAdapter extends RecyclerView.Adapter<SortAndFilterViewEmbeddedAdapter.MyViewHolder> {

    private ArrayList<SortAndFilterView.CollapsableRowItem> mData;
    /**
     * Set from outside after construction and used by every checkbox listener.
     */
    public SortAndFilterView parentFilterView;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout constraintView;

        public MyViewHolder(LinearLayout v) {
            super(v);
            constraintView = v;
        }
    }

    public SortAndFilterViewEmbeddedAdapter(ArrayList<SortAndFilterView.CollapsableRowItem> data) {
        mData = data;
    }

    @Override
    public SortAndFilterViewEmbeddedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_filter_embedded_view, parent, false);
        SortAndFilterViewEmbeddedAdapter.MyViewHolder vh = new SortAndFilterViewEmbeddedAdapter.MyViewHolder(v);
        return vh;
    }

    // Replace the contents of the view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SortAndFilterViewEmbeddedAdapter.MyViewHolder holder, final int position) {
        LinearLayout myView = holder.constraintView;
        TextView textView = (TextView) myView.findViewById(R.id.text_view);

        // Captured as final so the listener updates the item bound to this row at this moment.
        final SortAndFilterView.CollapsableRowItem item = mData.get(position);

        textView.setText(item.titleText);

        CheckBox checkBox = (CheckBox) myView.findViewById(R.id.checkbox);

        // Clearing the listener first stops a recycled holder's old listener, tied to another
        // item, from firing when setChecked restores this item's state.
        checkBox.setOnCheckedChangeListener(null);

        checkBox.setChecked(item.isSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CheckBox checkBox = (CheckBox) compoundButton;

                item.isSelected = isChecked;
                parentFilterView.updateHeadersText();

            }
        });

    }

    public class SortTimerTask extends TimerTask {

        @Override
        public void run() {
            for (int i = 0; i < mData.size(); i++) {
                boolean isChecked = mData.get(i).isSelected;

            }

        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the shared list directly, so added or removed items show only after the adapter
        // is notified.
        return mData.size();
    }
}
