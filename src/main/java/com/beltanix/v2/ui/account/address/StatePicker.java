/*
 * A spinner for choosing a state key, with a leading placeholder entry. onFinishInflate loads the
 * keys and placeholder text and only then installs the adapter. The public setter and getter
 * translate between a key and a spinner position one greater than its array index.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.R;

import java.util.Arrays;

public final class StatePicker extends AppCompatSpinner {

    private String[] stateKeys;
    private String noStateText;

    public StatePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateKeys = getResources().getStringArray(R.array.countryListKeys);
        noStateText = getContext().getString(R.string.state_picker_no_selection);
        setAdapter(new Adapter());
    }

    public void setSelectedState(final String stateKey) {
        // binarySearch only finds the key if the array is sorted ascending; an unknown key leaves
        // the selection as it is, and a null key throws NullPointerException. For example, a key
        // found at index 4 selects position 5.
        final int idx = Arrays.binarySearch(stateKeys, stateKey.toUpperCase());
        if (idx >= 0) {
            setSelection(idx + 1);
        }
    }

    public String getSelectedState() {
        final int idx = getSelectedItemPosition();
        // Position 0 means no selection and yields null; position 3 returns stateKeys[2].
        return idx == 0 ? null : stateKeys[idx - 1];
    }

    // Position 0 is the "no selection" entry, states follow shifted by one
    private final class Adapter extends BaseAdapter {
        /**
         * Read once when the adapter is built, which is why setAdapter must follow the stateKeys
         * assignment in onFinishInflate.
         */
        private int statesCount = stateKeys.length;

        @Override
        public int getCount() {
            return statesCount + 1;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_address_state_picker_item, parent, false);
            }
            final TextView textView = (TextView) convertView;
            textView.setText(position == 0 ? noStateText : stateKeys[position - 1]);
            return convertView;
        }
    }
}
