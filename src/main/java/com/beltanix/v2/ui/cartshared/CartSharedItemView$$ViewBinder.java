/*
 * Looks up each child view of the item layout by resource id and stores it in the matching field
 * of the item view. It also attaches two click handlers: one on the quantity text that opens the
 * quantity picker, and one on the whole item that opens product details. unbind clears the view
 * fields again but leaves both listeners in place.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

/**
 * A view injector for the CartSharedItemView.
 */
public class CartSharedItemView$$ViewBinder<T extends CartSharedItemView>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // and castView fails if the view has another type, so a layout change breaks binding at
        // inflation time.
        view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");

        view = (View) finder.findRequiredView(source, R.id.brand_name, "field 'brandName'");
        target.brandName = (TextView) finder.castView(view, R.id.brand_name, "field 'brandName'");

        view = (View) finder.findRequiredView(source, R.id.extended_info1, "field 'extendedInfo1'");
        target.extendedInfo1 = (TextView) finder.castView(view, R.id.extended_info1, "field 'extendedInfo1'");

        view = (View) finder.findRequiredView(source, R.id.extended_info2, "field 'extendedInfo2'");
        target.extendedInfo2 = (TextView) finder.castView(view, R.id.extended_info2, "field 'extendedInfo2'");

        view = (View) finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = (TextView) finder.castView(view, R.id.price, "field 'price'");

        view = (View) finder.findRequiredView(source, R.id.quantity, "field 'quantity' and method 'showQuantityPicker'");
        target.quantity = (TextView) finder.castView(view, R.id.quantity, "field 'quantity'");
        // The debouncing listener ignores a click that arrives right after another, so rapid taps
        // open only one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showQuantityPicker();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.quantity_fixed, "field 'quantityFixed'");
        target.quantityFixed = (TextView) finder.castView(view, R.id.quantity_fixed, "field 'quantityFixed'");

        // The last_few_text_view id feeds the field named iconImage, which bindTo uses as the
        // last-few badge.
        view = (View) finder.findRequiredView(source, R.id.last_few_text_view, "field 'iconImage'");
        target.iconImage = (TextView) finder.castView(view, R.id.last_few_text_view, "field 'iconImage'");

        view = (View) finder.findRequiredView(source, R.id.oosCartTextView, "field 'oosCartTextView'");
        target.oosCartTextView = (TextView) finder.castView(view, R.id.oosCartTextView, "field 'oosCartTextView'");

        // The listener goes on target itself, so a tap anywhere on the item that the quantity view
        // does not take reaches doClick.
        target.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.image = null;
        target.brandName = null;
        target.extendedInfo1 = null;
        target.extendedInfo2 = null;
        target.price = null;
        target.quantity = null;
        target.quantityFixed = null;
        target.iconImage = null;
        target.oosCartTextView = null;
    }
}
