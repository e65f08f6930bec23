/*
 * Binds CartSharedDetailsView's four view fields to their child views by id and wires the bottom
 * button's click to the view's bottomButtonClick. unbind clears those fields again.
 */
package com.beltanix.v2.ui.cartshared;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.ContentViewAnimator;

public class CartSharedDetailsView$$ViewBinder<T extends CartSharedDetailsView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.viewAnimator = (ContentViewAnimator) finder.castView((View) finder.findRequiredView(source, R.id.cva, "field 'viewAnimator'"), R.id.cva, "field 'viewAnimator'");
        target.recycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'"), R.id.recycler, "field 'recycler'");
        target.bottomLayout = (ButtonProgressLayout) finder.castView((View) finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'"), R.id.bottom_layout, "field 'bottomLayout'");
        // The bottom button view is looked up once and then used for both the field cast and the
        // click listener, so the description names both uses.
        View view = (View) finder.findRequiredView(source, R.id.bottom_button, "field 'bottomButton' and method 'bottomButtonClick'");
        target.bottomButton = (Button) finder.castView(view, R.id.bottom_button, "field 'bottomButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bottomButtonClick();
            }
        });
    }

    /**
     * Clears only the four view fields; the click listener set in bind stays on the button view.
     */
    @Override
    public void unbind(T target) {
        target.viewAnimator = null;
        target.recycler = null;
        target.bottomLayout = null;
        target.bottomButton = null;
    }
}
