/*
 * Shows the values of one variant option type as rows, marking the selected value and flagging any
 * value missing from the map of supported values. setData supplies the rows, the supported-value
 * map, the not-available message and the selection together. It must run before the adapter is
 * used, because getCount reads the list it sets. The selected value's row is disabled and shows
 * the indicator, so it cannot be picked again.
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
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariantOption;

import java.util.ArrayList;
import java.util.Map;

public class BXProductOptionsAdapter extends BaseAdapter {

    private Map<String, BXVariantOption> mSupportedOptionValues;
    private ArrayList<BXVariantOption> mItems;
    private LayoutInflater mInflater;
    private String mNotAvailableText;

    private BXVariantOption mSelectedItem;

    public BXProductOptionsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * No notifyDataSetChanged happens here, so a list already showing this adapter needs that call
     * after new data. Example: if notSupportedOptions is the string Size, the message reads "Not
     * available with current Size".
     */
    public void setData(BXProduct.SupportedVariantOptionByType option, BXVariantOption selectedItem) {
        mSupportedOptionValues = option.supportedOptionValues;
        mItems = option.variantOptions;
        mNotAvailableText = "Not available with current " + option.notSupportedOptions;
        mSelectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BXVariantOption getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // With no selection every row is enabled. Otherwise the rows whose option value equals the
        // selected one are disabled, matched by value rather than by object.
        if (mSelectedItem == null) {
            return true;
        }

        if (getItem(position).getOptionValue().equals(mSelectedItem.getOptionValue())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_details_options_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_option_type_title);
            holder.notAvailableText = (TextView) convertView
                    .findViewById(R.id.tv_option_type_not_available);
            holder.indicator = (ImageView) convertView.findViewById(R.id.iv_option_type_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BXVariantOption item = getItem(position);
        holder.text.setText(item.getOptionValue());

        if (!isEnabled(position)) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        // A value absent from the supported map, or mapped to null, gets the not-available line;
        // otherwise the line is hidden so that a recycled row doesn't keep it.
        if (mSupportedOptionValues.get(item.getOptionValue()) == null) {
            holder.notAvailableText.setVisibility(View.VISIBLE);
            holder.notAvailableText.setText(mNotAvailableText);
        } else {
            holder.notAvailableText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView text;
        TextView notAvailableText;
        ImageView indicator;
    }

}
