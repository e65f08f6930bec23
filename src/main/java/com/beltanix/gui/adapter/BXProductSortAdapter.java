/*
 * Lists product sort choices by display name, with a checkmark on at most one row, chosen by index
 * or by matching a sort key. Changes to the data or the selection call notifyDataSetChanged so the
 * rows redraw.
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
import com.beltanix.model.product.list.BXProductListSort;

import java.util.ArrayList;

public class BXProductSortAdapter extends BaseAdapter {

    private ArrayList<BXProductListSort> mProductListSorts;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means no sort is selected; any negative value shows no checkmark.
     */
    private int mSelectedIndex = -1;

    public BXProductSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mProductListSorts = new ArrayList<BXProductListSort>();
    }

    public void setData(ArrayList<BXProductListSort> sorts) {
        // The list may be set to null here, and getCount then returns zero.
        mProductListSorts = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProductListSorts == null ? 0 : mProductListSorts.size();
    }

    @Override
    public BXProductListSort getItem(int position) {
        return mProductListSorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no stale
        // checkmark can carry over.
        ViewHolder container = new ViewHolder();
        View v = mInflater.inflate(R.layout.product_sort_list_item, null);

        container.title = (TextView) v.findViewById(R.id.product_sort_display_name);
        container.checkmark = (ImageView) v.findViewById(R.id.product_sort_check);
        v.setTag(container);

        BXProductListSort productListSort = getItem(position);

        container.title.setText(productListSort.getDisplayName());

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
     * Matches the given text against each entry's sort key, not its display name, and selects the
     * first hit; if nothing matches, the current selection is left as it was.
     */
    public void setSelectedText(String sort) {
        if (mProductListSorts != null) {
            for (int i = 0; i < mProductListSorts.size(); i++) {
                BXProductListSort productListSort = mProductListSorts.get(i);
                if (productListSort.getSort().equals(sort)) {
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
