package com.beltanix.gui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain one-line rows for an array of strings, e.g. the state picker of the address screen.
 */
public class BXStringArrayAdapter extends ArrayAdapter<String> {

    public BXStringArrayAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
