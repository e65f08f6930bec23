/*
 * A RecyclerView that sets itself up as a non-scrolling grid of product cards once its XML has
 * been inflated. onFinishInflate reads the column count and spacing from resources, builds the
 * grid layout manager, the spacing decoration and the adapter, and attaches them in that order.
 * Callers then feed product entities through the adapter returned by getAdapter. The adapter's
 * add, replace and clear methods change its item list and send the matching change notice, so the
 * grid animates appends and removals but redraws fully on replace.
 */
package com.beltanix.v2.ui.category.brands;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class FeaturedBrandEntityVerticalListRecyclerView extends RecyclerView {
    /**
     * Created in onFinishInflate, so it is null until inflation of this view has finished.
     */
    private Adapter adapter;
    private ViewPresenterScope activityScope;
    private ObjectGraph objectGraph;

    public FeaturedBrandEntityVerticalListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public com.beltanix.v2.ui.category.brands.FeaturedBrandEntityVerticalListRecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = getResources();

        // Spacing in pixels, used both for the decoration and, through it, for the outer edge of
        // the grid.
        int spacing = res.getDimensionPixelSize(R.dimen.products_grid_spacing);
        int gridColumns = res.getInteger(R.integer.products_grid_columns);

        // The false flag makes canScrollVertically return false, so this grid never scrolls by
        // itself unless setScrollEnabled(true) is called later.
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(context, gridColumns, false);
        // Every item occupies a single column
        customGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span size of 1 and, say, 2 columns, positions 0 and 1 fill row 0,
                // positions 2 and 3 fill row 1, and so on.
                return 1;
            }
        });
        this.addItemDecoration(new SpacesItemDecoration(spacing));

        adapter = new Adapter(LayoutInflater.from(getContext()));

        setLayoutManager(customGridLayoutManager);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    static class ProductVH extends ViewHolder {
        private final ProductCardView itemView;

        public ProductVH(ProductCardView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bindTo(BXProductListEntity item) {
            // Cards are recycled, so sourceObject is reset before binding; otherwise a reused card
            // would keep the value set for an earlier item.
            itemView.sourceObject = null;
            itemView.bindTo(item);
        }
    }

    static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final LayoutInflater inflater;
        private CategoryPresenter presenter;
        private final ArrayList<BXProductListEntity> items;
        private int numCols;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<BXProductListEntity>();
        }

        /**
         * Only the appended range is announced: with 4 items held and 3 added, this notifies an
         * insert of 3 items starting at index 4.
         */
        void add(List<BXProductListEntity> newItems) {
            int startIndex = items.size();
            items.addAll(newItems);
            notifyItemRangeInserted(startIndex, newItems.size());
        }

        /**
         * A full refresh is sent because the old and new lists may differ in both size and
         * content.
         */
        void replace(List<BXProductListEntity> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        void clear() {
            // The count must be read before clearing, since afterwards the list size is 0 and the
            // removal notice would cover nothing.
            int itemCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The parent is passed so its layout params apply, but attachToRoot is false because
            // RecyclerView attaches the view itself. The layout's root must be a ProductCardView
            // or this cast fails.
            ProductCardView productCardView = (ProductCardView) inflater.inflate(R.layout.product_cardview, parent, false);

            return new ProductVH(productCardView);

        }

        /**
         * The cast holds because onCreateViewHolder creates only ProductVH holders, whatever the
         * view type.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ((ProductVH) holder).bindTo(items.get(position));

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Left and right offsets of one space per item put 2 spaces between neighbouring columns and 1
     * at each outer edge.
     */
    public class SpacesItemDecoration extends ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between items
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // getChildLayoutPosition gives NO_POSITION (-1) for a view without a layout position;
            // such a view falls to the else branch and gets no top offset. The cast requires the
            // parent's layout manager to be a GridLayoutManager.
            int position = parent.getChildLayoutPosition(view);
            // With a span count of 2, only positions 0 and 1 receive the top offset; every later
            // row relies on the bottom offset of the row above.
            if (position >= 0 && position < spanCount)
                outRect.top = space;
            else
                outRect.top = 0;

        }
    }

    public class CustomGridLayoutManager extends GridLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomGridLayoutManager(Context context, int spanCount, boolean isScroll) {
            super(context, spanCount);
            isScrollEnabled = isScroll;
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolling needs both the flag and the base class to allow it, so this can only ever
            // turn vertical scrolling off, never on.
            return isScrollEnabled && super.canScrollVertically();
        }

    }
}
