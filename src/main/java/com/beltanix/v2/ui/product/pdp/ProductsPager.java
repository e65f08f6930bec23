/*
 * Shows product entities as swiped pages, a fixed number of products per page, with a dot
 * indicator below. On inflation the view finds its pager and indicator, attaches an inner adapter
 * and hides itself. Each bindTo call copies the products into the adapter, which splits them into
 * pages, rebinds pages already created and notifies the pager. The page count then sets
 * visibility: nothing is shown for zero pages, and the indicator appears only with two or more.
 * The public analytics objects are copied into each page as it is created, so pages made before
 * they are assigned don't get them.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.gui.adapter.common.ViewPagerAdapter;
import com.beltanix.model.BXListEntity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager encapsulation to show products in the PDP.
 */
public final class ProductsPager extends LinearLayout {
    /**
     * Read once from the application-wide setting at construction. It picks both the page size and
     * which page layout is inflated; 4 selects the tablet complement layout.
     */
    private final int numberOfProductsPerPage;

    public ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Adapter adapter;
    public int viewPosition = 0;

    public BXAnalytics.AddToCartSourceObject sourceObject;

    public BXAnalytics.InteractActionSourceObject actionSourceObject;

    public ProductsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.numberOfProductsPerPage = BXApplication.getInstance().getNumberOfProductsPerPageTablet();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        // Writes 2 to the application-wide setting. This instance keeps the value it read in its
        // constructor, so the write does not change its own page size.
        BXApplication.getInstance().setNumberOfProductsPerPageTablet(2);

        adapter = new Adapter(LayoutInflater.from(getContext()), numberOfProductsPerPage);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setVisibility(GONE);
    }

    public final void bindTo(List<? extends BXListEntity> products){
        adapter.set(products);

        int count = adapter.getCount();
        // Example: 3 products at 2 per page give 2 pages, so the indicator shows; 1 or 2 products
        // give a single page and hide it.
        indicator.setVisibility(count < 2 ? GONE : VISIBLE);
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    private class Adapter extends ViewPagerAdapter{
        private final LayoutInflater inflater;
        private final List<BXListEntity> products;
        private final int perPage;
        private int pages;

        public Adapter(LayoutInflater inflater, int perPage) {
            this.inflater = inflater;
            this.perPage = perPage;
            this.products = new ArrayList<>(8);
        }

        void set(List<? extends BXListEntity> models) {
            products.clear();
            products.addAll(models);

            // Rounds up so a partial last page still counts: 5 products at 2 per page give 3
            // pages, and an empty list gives 0.
            pages = (int) Math.ceil((double) models.size() / perPage);
            // Runs before the notify so that pages already created and tagged show the new
            // products straight away.
            updateViews();
            notifyDataSetChanged();
        }

        private void updateViews() {
            //Rebind the pages that have already been created.
            for(int page = 0; page < pages; page++){
                // The cast must match the layout getItem inflated for the same per-page value. The
                // lookup relies on the Integer position tag that getItem sets, and pages not yet
                // created are skipped.
                if (numberOfProductsPerPage == 4) {
                    ProductPagerComplementTablet view = (ProductPagerComplementTablet) findViewWithTag(page);
                    if(view != null){
                        view.bindTo(page, getProductsForPageAt(page));
                    }
                } else {
                    ProductsPageView view = (ProductsPageView) findViewWithTag(page);
                    if(view != null){
                        view.bindTo(page, getProductsForPageAt(page));
                    }
                }
            }
        }

        @Override
        protected View getItem(ViewGroup container, int position) {
            if (numberOfProductsPerPage == 4) {
                ProductPagerComplementTablet view = (ProductPagerComplementTablet) inflater.
                        inflate(R.layout.product_complement_tablet_pageview, container, false);
                if (sourceObject != null) {
                    view.sourceObject = sourceObject;
                    // pleTotal is written on the shared object, so every page sees the total
                    // product count, not its own page size.
                    view.sourceObject.pleTotal = products.size();
                    view.actionSourceObject = actionSourceObject;
                }
                view.bindTo(position, getProductsForPageAt(position));
                // This position tag is what updateViews searches for when rebinding.
                view.setTag(position);
                return view;
            } else {
                ProductsPageView view = (ProductsPageView) inflater.inflate(R.layout.pdp_products_pageview, container, false);
                if (sourceObject != null) {
                    view.sourceObject = sourceObject;
                    view.sourceObject.pleTotal = products.size();
                    view.actionSourceObject = actionSourceObject;
                }
                view.bindTo(position, getProductsForPageAt(position));
                view.setTag(position);
                return view;
            }
        }

        private BXListEntity[] getProductsForPageAt(int key) {
            // Example: with 5 products at 2 per page, page 2 starts at offset 4 with 1 product
            // available, giving a one-element array.
            int offset = perPage * key;
            int available = products.size() - offset;
            int amount = Math.min(perPage, available);

            BXListEntity[] page = new BXListEntity[amount];

            int i = 0;
            while(i < page.length){
                page[i++] = products.get(offset++);
            }

            return page;
        }

        @Override
        public int getCount() {
            return pages;
        }
    }

    public void refreshState(int viewPortion, int viewPosition) {
        this.viewPosition = viewPosition;
        viewPager.setCurrentItem(viewPosition);
    }
}
