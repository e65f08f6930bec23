/*
 * Binds FavoritesView's recycler field from the inflated layout and routes clicks on the
 * start-shopping view to startShopping; unbind clears the field again.
 */
package com.beltanix.v2.ui.home.favorites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class FavoritesView$$ViewBinder<T extends FavoritesView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the layout has no view with this id; the description names the field in that
        // error.
        view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
        view = finder.findRequiredView(source, R.id.start_shopping, "method 'startShopping'");
        // The debouncing listener ignores a repeat click arriving too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startShopping();

            }
        });
    }

    @Override public void unbind(T target) {
        // The click listener stays set on the view; only the field reference is dropped.
        target.recycler = null;
    }
}
