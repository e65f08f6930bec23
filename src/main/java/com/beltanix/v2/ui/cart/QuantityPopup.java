/*
 * Opens an anchored, modal list of whole-number quantities, reports the chosen value to a
 * listener, then dismisses the list. The range comes from inventory when that is known; otherwise
 * it is the current cart quantity plus a fixed number of extra options. QuantityAdapter renders
 * each option string into a list row.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.beltanix.R;

public final class QuantityPopup {

    /**
     * With a cart quantity of 0, this gives the choices 0 through 30.
     */
    private final static int DEFAULT_OPTIONS_AMOUNT = 31;

    public static void show(View anchorView, OnQuantitySelectedListener listener) {
        // Passing -1 marks inventory as unknown, so the list falls back to 31 options, 0 to 30.
        show(anchorView, listener, -1, 0);
    }

    public static void show(View anchorView, final OnQuantitySelectedListener listener, int inventoryQuantity, int currentCartValue) {
        Context context = anchorView.getContext();

        final ListPopupWindow window = new ListPopupWindow(context);
        window.setAnchorView(anchorView);

        final int width = context.getResources().getDimensionPixelSize(R.dimen.quantity_popup_width);
        window.setWidth(width);

        final String[] options;

        // Known inventory caps the list: 5 in stock gives the strings 0 to 5, which is six
        // entries.
        if (inventoryQuantity >= 0) {
            options = new String[inventoryQuantity + 1];
            for (int i = 0; i < options.length; i++) {
                options[i] = String.valueOf(i);
            }
        } else {
            options = getQuantityOptions(currentCartValue);
        }

        QuantityAdapter adapter = new QuantityAdapter(options, LayoutInflater.from(context));
        window.setAdapter(adapter);
        window.setListSelector(null);
        window.setModal(true);
        window.setOnItemClickListener((parent, view, position, id) -> {
            // Each option is its own index written as text, so parsing returns the position
            // number.
            int value = Integer.parseInt(options[position]);
            listener.onQuantityChanged(value);
            window.dismiss();
        });
        window.show();
    }

    private static String[] getQuantityOptions(int currentCartValue) {
        // For example, a cart quantity of 4 gives 35 options, 0 through 34.
        String[] options = new String[currentCartValue + DEFAULT_OPTIONS_AMOUNT];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i);
        }

        return options;
    }

    private static final class QuantityAdapter extends BaseAdapter {
        private final String[] options;
        private final LayoutInflater inflater;

        public QuantityAdapter(String[] options, LayoutInflater inflater) {
            this.options = options;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public String getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is passed in; the row layout's root must be a
            // TextView for the cast below to work.
            final View v = convertView != null ? convertView
                    : inflater.inflate(R.layout.pdp_quantity_itemview, parent, false);

            ((TextView) v).setText(getItem(position));

            return v;
        }
    }

    public interface OnQuantitySelectedListener {
        void onQuantityChanged(int quantity);
    }

}
