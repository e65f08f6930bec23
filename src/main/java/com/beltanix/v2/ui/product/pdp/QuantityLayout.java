package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.R;
import com.beltanix.v2.product.pdp.model.Variant;

/**
 * Spinner wrapper that manages the quantity of products to add to the cart. Each entry is shown
 * with a custom layout (pdp_quantity_itemview).
 */
final class QuantityLayout extends AppCompatSpinner {
    /**
     * Holds "1" to "30" and is used when the variant has no server entity.
     */
    private static final String[] QUANTITY_OPTIONS = getQuantityOptions(30);

    /**
     *  Get a list of options based on the number provided. Numbering starts in 1.
     * @param number Used to define the size of the list of quantities.
     * @return list of quantities.
     */
    private static String[] getQuantityOptions(int number){
        // For example, 3 gives {"1","2","3"} and 0 gives an empty array.
        String[] numbers = new String[number];
        for(int i = 0; i < number; i++){
            numbers[i] = String.valueOf(i + 1);
        }
        return numbers;
    }

    /**
     * Adapter that inflate layouts.
     */
    private static class Adapter extends BaseAdapter{
        private final LayoutInflater inflater;
        private String[] options;

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setOptions(String[] options) {
            this.options = options;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before any options are set, the spinner shows no entries.
            return options != null ? options.length : 0;
        }

        @Override
        public String getItem(int position) {
            return options[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the root of the item layout must be a TextView.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.pdp_quantity_itemview, parent, false);
            }
            TextView tv = (TextView)convertView;
            tv.setText(getItem(position));
            return convertView;
        }
    }

    private Adapter adapter;
    private OnQuantityChangeListener listener;
    private String[] quantityOptions;

    /**
     * Constructor called by the layout inflate to instantiate custom layouts.
     */
    public QuantityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adapter = new Adapter(LayoutInflater.from(getContext()));
        // The adapter exists only after inflation finishes, so setVariant must not run before
        // this.
        setAdapter(adapter);
    }

    /**
     * Set the variant being added to the cart.
     * @param variant Variant used to determine the maximum amount of products.
     * @param cartQuantity Quantity of items in the cart, added to the default amount when the variant has no limit.
     */
    public void setVariant(Variant variant, int cartQuantity) {
        if(variant.serverEntity != null) {
            // Product type 1 allows a single unit only.
            if ((variant.serverEntity.getProduct() != null
                    && variant.serverEntity.getProduct().getProductType() == 1)
                    ||
                (variant.product != null
                            && variant.product.serverEntity != null
                            && variant.product.serverEntity.getProductType() == 1)) {
                quantityOptions = getQuantityOptions(1);
            } else {
                // A positive maximum caps the list. Otherwise it extends past the cart quantity:
                // with 5 in the cart, the options are 1 to 35.
                if (variant.serverEntity.getMaxCartQuantity() > 0) {
                    quantityOptions = getQuantityOptions(variant.serverEntity.getMaxCartQuantity());
                } else {
                    quantityOptions = getQuantityOptions(cartQuantity + 30);
                }
            }
        } else {
            quantityOptions = QUANTITY_OPTIONS;
        }

        adapter.setOptions(quantityOptions);
    }

    /**
     * Set a listener that will be notified when the quantity is changed.
     * @param changeListener The listener for notifications.
     */
    public void setOnChangeListener(OnQuantityChangeListener changeListener){
        this.listener = changeListener;
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Uses the options current at selection time. The entry text is parsed back, so
                // position 0 reports 1.
                int selected = Integer.parseInt(quantityOptions[pos]);
                listener.onQuantityChanged(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { /* NO-OP*/ }
        });
    }

    /**
     * Sets the control quantity.
     * @param quantity to show
     */
    public void setQuantity(int quantity) {
        // Converts a quantity to a zero-based index and clamps it. Quantity 40 with 30 options
        // selects index 29, and 0 or less selects index 0. setVariant must run first so the
        // options are set.
        int selected = Math.min(quantity - 1, quantityOptions.length - 1);
        setSelection(Math.max(0, selected));
    }

    public interface OnQuantityChangeListener{
        void onQuantityChanged(int quantity);
    }
}
