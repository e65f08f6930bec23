/*
 * Looks up the required recycler view in the source and casts it into the popup's recycler field,
 * and unbind sets that field back to null.
 */
package com.beltanix.v2.favorites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class FavoriteReplacementPopup$$ViewBinder<T extends FavoriteReplacementPopup> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    }

    @Override
    public void unbind(T target) {
        target.recycler = null;
    }
}
