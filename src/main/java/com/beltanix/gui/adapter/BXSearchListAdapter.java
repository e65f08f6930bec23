/*
 * Shows product search results in a list, each row using the platform's two-line list item with
 * the entity's name on the first line and its extended name on the second.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltanix.model.product.search.BXProductSearchEntity;

import java.util.List;

public class BXSearchListAdapter extends ArrayAdapter<BXProductSearchEntity> {

	public BXSearchListAdapter(Context context, List<BXProductSearchEntity> entities) {
		// The resource id of 0 is never used for inflation, because getView inflates its own
		// layout.
		super(context, 0, entities);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}

		BXProductSearchEntity productSearch = getItem(position);
		TextView textTitle = (TextView)convertView.findViewById(android.R.id.text1);
		TextView textDesc = (TextView)convertView.findViewById(android.R.id.text2);
		if (textTitle != null) {
			textTitle.setText(productSearch.getName());
		}
		if (textDesc != null) {
			textDesc.setText(productSearch.getExtendedName());
		}

		return convertView;
	}

}
