/*
 * Connects SortAndFilterView's child-view fields to the views in its inflated layout. bind looks
 * up each of five ids in the source, casts the match to the field's type and stores it in the
 * target; unbind sets the same five fields back to null.
 */
package com.beltanix.v2.ui.category;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class SortAndFilterView$$ViewBinder<T extends SortAndFilterView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView takes the id and a field description used in its error report, and
        // castView checks the found view against the field's type.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.textView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_textview, "field 'textView'"), R.id.title_textview, "field 'textView'");
        target.applyButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.apply_button, "field 'applyButton'"), R.id.apply_button, "field 'applyButton'");
        target.cancelButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'"), R.id.cancel_button, "field 'cancelButton'");
        target.xButton = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.x_button, "field 'xButton'"), R.id.x_button, "field 'xButton'");
    }

    @Override
    public void unbind(T target) {
        // Clears the references so the target no longer holds the bound views.
        target.recyclerView = null;
        target.textView = null;
        target.applyButton = null;
        target.cancelButton = null;
        target.xButton = null;
    }
}
