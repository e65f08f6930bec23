/*
 * Shows a modal list popup anchored to a view that offers whole quantities starting at zero, and
 * reports the tapped number to a listener before dismissing itself.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.beltanix.R;

public final class CartSharedQuantityPopup {

    public interface OnCartSharedQuantitySelectedListener {
        void onCartSharedQuantityChanged(int quantity);
    }

    /**
     * The default list holds 31 labels, "0" to "30", built once when the class loads.
     */
    private static final String[] QUANTITY_OPTIONS = new String[31];
    static {
        for (int i = 0; i < QUANTITY_OPTIONS.length; ++i) {
            QUANTITY_OPTIONS[i] = String.valueOf(i);
        }
    }

    public static void show(View anchor, final OnCartSharedQuantitySelectedListener l) {
        // -1 means no cap, so the default 0–30 list is used.
        show(anchor, l, -1);
    }

    public static void show(View anchor, final OnCartSharedQuantitySelectedListener l, int maxQuantityAvailable) {
        Context context = anchor.getContext();
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.quantity_popup_width));

        String[] options = QUANTITY_OPTIONS;
        // A cap builds its own list from 0 to the cap: a cap of 3 gives len 4, so "0","1","2","3".
        // A cap of 0 gives only "0", and caps above 30 are honored.
        if (maxQuantityAvailable >= 0) {
            int len = maxQuantityAvailable + 1;
            options = new String[len];
            for (int i = 0; i < options.length; ++i) {
                options[i] = String.valueOf(i);
            }
        }
        // A final reference lets the click listener read the chosen array.
        final String[] opts = options;

        popup.setAdapter(new QuantityAdapter(opts, LayoutInflater.from(context)));
        popup.setListSelector(null);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Each label is String.valueOf of its index, so the parsed quantity equals the
                // clicked position i.
                int quantity = Integer.parseInt(opts[i]);
                l.onCartSharedQuantityChanged(quantity);
                popup.dismiss();
            }
        });
        popup.show();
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
        public String getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused; the inflated layout's root is cast to TextView to show
            // the label.
            if (view == null) {
                view = inflater.inflate(R.layout.pdp_quantity_itemview, viewGroup, false);
            }

            ((TextView)view).setText(getItem(i));

            return view;
        }
    }

}
