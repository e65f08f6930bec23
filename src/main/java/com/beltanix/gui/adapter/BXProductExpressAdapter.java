/*
 * Lists warehouses by their store name, with a checkmark on at most one row, chosen either by
 * index or by matching a warehouse name. Any change to the data or the selection calls
 * notifyDataSetChanged so the rows redraw.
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
import com.beltanix.model.warehouse.BXWarehouse;

import java.util.ArrayList;

public class BXProductExpressAdapter extends BaseAdapter {

    /**
     * setData may replace this with a null list, in which case getCount reports zero.
     */
    private ArrayList<BXWarehouse> mWarehouses;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing is selected; any negative value shows no checkmark.
     */
    private int mSelectedIndex = -1;

    public BXProductExpressAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mWarehouses = new ArrayList<BXWarehouse>();
    }

    public void setData(ArrayList<BXWarehouse> warehouses) {
        mWarehouses = warehouses; 
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWarehouses == null ? 0 : mWarehouses.size();
    }

    @Override
    public BXWarehouse getItem(int position) {
        return mWarehouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so the checkmark state always
        // comes from the current selection.
        ViewHolder container = new ViewHolder();
        View v = mInflater.inflate(R.layout.product_sort_list_item, null);

        container.title = (TextView) v.findViewById(R.id.product_sort_display_name);
        container.checkmark = (ImageView) v.findViewById(R.id.product_sort_check);
        v.setTag(container);

        BXWarehouse warehouse = getItem(position);

        container.title.setText(warehouse.getStore().getName());

        if (mSelectedIndex >= 0 && mSelectedIndex == position) {
            container.checkmark.setVisibility(View.VISIBLE);
        } else {
            container.checkmark.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    public void setSelectedIndex(int selection) {
        mSelectedIndex = selection;
        notifyDataSetChanged();
    }

    /**
     * Selects the first warehouse whose getName equals the given text; this is matched against
     * getName, not the store name shown in the row, and with no match the old selection stays.
     */
    public void setSelectedText(String delivery) {
        if (mWarehouses != null) {
            for (int i = 0; i < mWarehouses.size(); i++) {
                BXWarehouse warehouse = mWarehouses.get(i);
                if (warehouse.getName().equals(delivery)) {
                    setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    class ViewHolder {
        TextView title;
        ImageView checkmark;
    }

}
