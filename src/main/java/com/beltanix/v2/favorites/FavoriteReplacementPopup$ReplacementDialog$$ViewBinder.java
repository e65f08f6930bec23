/*
 * Binds the replacement dialog's views. bind looks up seven required views by id in the source and
 * casts each into the matching ReplacementDialog field. unbind sets the same seven fields back to
 * null. A required lookup fails when the id is absent, so every id here must exist in the layout
 * inflated for the dialog.
 */
package com.beltanix.v2.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class FavoriteReplacementPopup$ReplacementDialog$$ViewBinder<T extends FavoriteReplacementPopup.ReplacementDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.variant_layout, "field 'variantLayout'");
        target.variantLayout = finder.castView(view, R.id.variant_layout, "field 'variantLayout'");
        // The field is named image while the id is variant_image, so the string argument names the
        // field to make a lookup failure point at it.
        view = finder.findRequiredView(source, R.id.variant_image, "field 'image'");
        target.image = finder.castView(view, R.id.variant_image, "field 'image'");
        view = finder.findRequiredView(source, R.id.variant_brand, "field 'brand'");
        target.brand = finder.castView(view, R.id.variant_brand, "field 'brand'");
        view = finder.findRequiredView(source, R.id.variant_name, "field 'name'");
        target.name = finder.castView(view, R.id.variant_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.variant_extended_info1, "field 'extendedInfo1'");
        target.extendedInfo1 = finder.castView(view, R.id.variant_extended_info1, "field 'extendedInfo1'");
        view = finder.findRequiredView(source, R.id.variant_extended_info2, "field 'extendedInfo2'");
        target.extendedInfo2 = finder.castView(view, R.id.variant_extended_info2, "field 'extendedInfo2'");
        view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the dialog's references to its views once they are no
        // longer needed.
        target.variantLayout = null;
        target.image = null;
        target.brand = null;
        target.name = null;
        target.extendedInfo1 = null;
        target.extendedInfo2 = null;
        target.recycler = null;
    }
}
