/*
 * Connects SuggestionsView fields to the views of an inflated layout: bind looks up the recycler,
 * the empty-state text, the view-all button and the top-searches list by resource id, and unbind
 * clears those same four fields.
 */
package com.beltanix.v2.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class SuggestionsView$$ViewBinder<T extends com.beltanix.v2.ui.search.SuggestionsView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout lacking any of the four ids fails here
     * instead of leaving a null field; the text names the field in that failure.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'"), R.id.recycler, "field 'recycler'");
        target.noResultsFound = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.no_results_found, "field 'noResultsFound'"), R.id.no_results_found, "field 'noResultsFound'");

        target.viewAllButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.view_all_button, "field 'viewAllButton'"), R.id.view_all_button, "field 'viewAllButton'");
        target.topSearchesListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.top_searches_list_view, "field 'topSearchesListView'"), R.id.top_searches_list_view, "field 'topSearchesListView'");
    }

    /**
     * Nulling the fields drops the target's references to the views.
     */
    @Override public void unbind(T target) {
        target.recycler = null;
        target.noResultsFound = null;
        target.viewAllButton = null;
        target.topSearchesListView = null;
    }
}
