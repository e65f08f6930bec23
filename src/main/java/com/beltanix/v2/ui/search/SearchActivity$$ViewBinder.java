/*
 * Binds SearchActivity's views by id once its layout is set: it stores the query field and the
 * SuggestionsView, and routes clicks on the clear button to clearQuery; unbind drops the two field
 * references.
 */
package com.beltanix.v2.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, so the layout must contain
        // all three ids.
        view = finder.findRequiredView(source, R.id.query, "field 'query'");
        target.query = finder.<TextView>castView(view, R.id.query, "field 'query'");
        view = finder.findRequiredView(source, R.id.search_view, "field 'searchContainerView'");
        target.searchContainerView = finder.<SuggestionsView>castView(view, R.id.search_view, "field 'searchContainerView'");
        // The debouncing listener ignores a click that comes too soon after the previous one, so
        // rapid taps clear the query once.
        view = finder.findRequiredView(source, R.id.clear_query, "method 'clearQuery'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearQuery();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.query = null;
        target.searchContainerView = null;
    }
}
