/*
 * Shows the sort options of a SortOptionsPresenter in a modal drop-down list anchored to a view.
 * The presenter pushes options, a loading flag and the active sort into an inner adapter through
 * the View methods. Tapping a row sends that row's sort back to the presenter and dismisses the
 * popup. The window is built on the first show call and reused after that.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.beltanix.R;
import com.beltanix.model.product.list.BXProductListSort;
import com.beltanix.util.Objects;
import com.beltanix.v2.category.SortOptionsPresenter;

import java.util.ArrayList;
import java.util.List;

public final class SortPopup implements SortOptionsPresenter.View {
    private final LayoutInflater inflater;
    private final Adapter adapter;
    private final SortOptionsPresenter presenter;
    private ListPopupWindow popup;

    /**
     * Each item view carries its sort as its tag, set in getView. popup is non-null here because
     * rows can only be tapped while it is shown.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.setActiveSort((BXProductListSort) v.getTag());
            popup.dismiss();
        }
    };

    public SortPopup(SortOptionsPresenter presenter, LayoutInflater inflater) {
        this.presenter = presenter;
        this.inflater = inflater;
        this.adapter = new Adapter();
    }

    public void show(Context context, View anchor) {
        // With no options and no progress row nothing is shown. While loading, the progress row
        // alone makes the count 1.
        if (adapter.getCount() == 0) return;
        if (popup != null && popup.isShowing()) return;

        // Later calls reuse the existing window and only move it to the new anchor.
        if (popup != null) {
            popup.setAnchorView(anchor);
            popup.show();
            return;
        }

        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        Resources resources = context.getResources();
        popup.setWidth(resources.getDimensionPixelSize(R.dimen.category_sort_popup_width));
        popup.setAdapter(adapter);
        popup.setListSelector(null);
        popup.setModal(true);
        popup.show();
    }

    @Override public void showSortOptions(List<BXProductListSort> products) {
        adapter.set(products);
    }

    @Override public void showSortOptionsLoadingProgress(boolean show) {
        adapter.showProgress(show);
    }

    @Override public void showActiveSort(BXProductListSort activeSort) {
        adapter.activeSort(activeSort);
    }

    private class Adapter extends BaseAdapter {
        /**
         * View type values must lie between 0 and getViewTypeCount() minus 1, here 0 and 1.
         */
        private static final int TYPE_PROGRESS = 1;
        private static final int TYPE_NORMAL = 0;

        private final List<BXProductListSort> sortOptions = new ArrayList<>(8);
        private boolean showProgress;
        private BXProductListSort activeSort;

        void set(List<BXProductListSort> sortOptions) {
            this.sortOptions.clear();
            if (sortOptions != null) {
                this.sortOptions.addAll(sortOptions);
            }
            notifyDataSetChanged();
        }

        void activeSort(BXProductListSort activeSort) {
            this.activeSort = activeSort;
            notifyDataSetChanged();
        }

        void showProgress(boolean showProgress) {
            // Notifies only when the flag changes, so repeated calls with the same value cause no
            // redraw.
            if (this.showProgress != showProgress) {
                this.showProgress = showProgress;
                notifyDataSetChanged();
            }
        }

        @Override public int getCount() {
            // The progress row comes after the options: 3 options while loading give a count of 4,
            // and position 3 is the progress row.
            return showProgress ? (sortOptions.size() + 1) : sortOptions.size();
        }

        @Override public BXProductListSort getItem(int position) {
            // Valid only for option positions. getView checks the row type first, so the progress
            // position never reaches this call from there.
            return sortOptions.get(position);
        }

        @Override public long getItemId(int position) {
            // The progress row gets id -1, and options use their position as id.
            return getItemViewType(position) == TYPE_PROGRESS ? -1 : position;
        }

        @Override public int getItemViewType(int position) {
            return showProgress && (sortOptions.size() == position) ? TYPE_PROGRESS : TYPE_NORMAL;
        }

        @Override public int getViewTypeCount() {
            return 2;
        }

        @Override public View getView(int position, View convertView,
                ViewGroup parent) {
            if (getItemViewType(position) == TYPE_PROGRESS) {
                // A recycled view of this type is already the progress layout, so it is returned
                // as is.
                return (convertView == null) ? inflater.inflate(R.layout.home_category_sort_progress,
                        parent, false) : convertView;
            }

            // inflate a new item view unless a text view can be reused
            if (!(convertView instanceof TextView)) {
                // The click listener is attached only when a view is inflated; recycled text views
                // already carry it.
                convertView = inflater.inflate(R.layout.home_category_sort_itemview, parent, false);
                convertView.setOnClickListener(onClick);
            }

            BXProductListSort sort = getItem(position);
            TextView tv = (TextView) convertView;
            tv.setText(sort.getDisplayName());
            convertView.setTag(sort);
            // Marks the active sort's row as activated, so its layout can show it differently.
            convertView.setActivated(Objects.equals(activeSort, sort));
            return convertView;
        }
    }
}
