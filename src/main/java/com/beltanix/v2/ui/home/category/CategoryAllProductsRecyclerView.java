/*
 * Shows products in a grid that does not scroll vertically on its own, backed by an adapter that
 * the bottom view fills. onFinishInflate injects the view and reads spacing and column count from
 * resources. It then installs a grid layout manager with scrolling off, a spacing decoration and
 * an empty Adapter. The Adapter owns the product list and wraps each item in a ProductCardView
 * holder. getAdapter returns the Adapter with its own type, so callers can use clear and add
 * without casting.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class CategoryAllProductsRecyclerView  extends RecyclerView {

    private ObjectGraph objectGraph;
    /**
     * This field is null until onFinishInflate runs, so any earlier getAdapter call returns null.
     */
    private CategoryAllProductsRecyclerView.Adapter adapter;
    private ViewPresenterScope activityScope;

    @Override public CategoryAllProductsRecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public CategoryAllProductsRecyclerView(Context context) {
        super(context);
    }

    public CategoryAllProductsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        // A child graph is built from the application's graph plus Module and injects this view
        // through it.
        objectGraph = Injector.obtain(BXApplication.getInstance().getApplicationContext()).plus(new Module());
        objectGraph.inject(this);

        final Context context = getContext();
        final Resources resources = getResources();
        int spacing = resources.getDimensionPixelSize(R.dimen.products_grid_spacing);
        int columns = resources.getInteger(R.integer.products_grid_columns);
        // Passing false turns off the grid's own vertical scrolling.
        final CustomGridLayoutManager layoutMan = new CustomGridLayoutManager(context, columns, false);
        // Every position spans one column, so each row holds products_grid_columns items. For
        // example, with 2 columns, items 0 and 1 share the first row.
        layoutMan.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //only 1 item view type, product
                return 1;
            }
        });

        addItemDecoration(new SpacesItemDecoration(spacing));
        adapter = new CategoryAllProductsRecyclerView.Adapter(LayoutInflater.from(getContext()));

        setLayoutManager(layoutMan);
        setAdapter(adapter);
        // The adapter is still empty at this point; products arrive later through add.
        adapter.notifyDataSetChanged();
    }

    static class ProductVH extends RecyclerView.ViewHolder {

        private final ProductCardView itemView;

        public ProductVH(ProductCardView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * sourceObject is cleared before bindTo so that a recycled card does not keep the value
         * set for an earlier item.
         */
        public void bindTo(BXProductListEntity ple) {
            itemView.sourceObject = null;
            itemView.bindTo(ple);
        }
    }

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        /**
         * Only add, replace and clear change this list, and each one reports its change to the
         * RecyclerView.
         */
        private final ArrayList<BXProductListEntity> items;
        private CategoryPresenter presenter;
        private int numCols;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        void add(List<BXProductListEntity> products) {
            // The old size is where the insert starts. For example, with 3 items and 16 added,
            // positions 3 to 18 are reported as inserted.
            final int position = items.size();
            items.addAll(products);
            notifyItemRangeInserted(position, products.size());
        }

        void replace(List<BXProductListEntity> products) {
            items.clear();
            items.addAll(products);
            notifyItemRangeChanged(0, products.size());
        }

        void clear() {
            // The count must be read before clearing; read afterwards it would be 0, and no
            // removal would be reported.
            final int count = items.size();
            items.clear();
            notifyItemRangeRemoved(0, count);
        }

        /**
         * viewType is ignored. The root of product_cardview must be a ProductCardView, or the cast
         * fails.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //always creating the same viewtype for PLP view
            ProductCardView item = (ProductCardView) inflater.inflate(R.layout.product_cardview, parent, false);
            return new ProductVH(item);
        }

        /**
         * The cast holds because onCreateViewHolder only ever returns ProductVH.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ProductVH)holder).bindTo(items.get(position));
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with space 8: neighbouring cards sit 16 px apart across (8 right plus 8
            // left) and 8 px apart down, since only bottom space separates rows.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    // Grid layout manager whose vertical scrolling can be switched off
    public class CustomGridLayoutManager extends GridLayoutManager
    {
        private boolean isScrollEnabled = true;

        /**
         * isScroll replaces the field's default of true; the grid in this file passes false.
         */
        public CustomGridLayoutManager(Context context, int spanCount, boolean isScroll)
        {
            super(context, spanCount);
            isScrollEnabled = isScroll;
        }

        @Override
        public boolean canScrollVertically()
        {
            // Vertical scrolling needs both the flag and the base class to allow it.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Extends the graph built from BoxedModule and lists the same three injection targets as the
     * bottom view's module.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    CategoryAllProductsBottomView.class,
                    CategoryAllProductsRecyclerView.class,
                    ProductCardView.class
            }
    )
    class Module {}
}
