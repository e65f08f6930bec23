/*
 * Pages a product list two per page with a dot indicator, drawing each page as a card view whose
 * borders can be switched. On inflation the view wires its pager and indicator and hides itself.
 * bindTo stores the products and border flag in the inner adapter, which recomputes the page count
 * and notifies the pager; the count then sets the visibility of the indicator and of the whole
 * view.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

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
public final class ProductsPagerCard extends LinearLayout{
    private CirclePageIndicator indicator;
    private Adapter adapter;

    public BXAnalytics.AddToCartSourceObject sourceObject;

    public BXAnalytics.InteractActionSourceObject actionSourceObject;

    public ProductsPagerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);

        // Page size is fixed at 2; for example, 3 products make 2 pages, and the second holds one
        // product.
        adapter = new Adapter(LayoutInflater.from(getContext()), 2);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setVisibility(GONE);
    }

    public final void bindTo(List<? extends BXListEntity> products) {
        // The single-argument form turns card borders off.
        bindTo(products, false);
    }

    public final void bindTo(List<? extends BXListEntity> products, boolean showCardViewBorders) {
        adapter.set(products, showCardViewBorders);

        int count = adapter.getCount();
        indicator.setVisibility(count < 2 ? GONE : VISIBLE);
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    private class Adapter extends ViewPagerAdapter{
        private final LayoutInflater inflater;
        public ArrayList<BXListEntity> products;
        private final int perPage;
        private int pages;
        private boolean showCardViewBorders;

        public Adapter(LayoutInflater inflater, int perPage) {
            this.inflater = inflater;
            this.perPage = perPage;
            this.products = new ArrayList<>(8);
            // Borders default to on, but each set call overwrites this, so the default only
            // matters before the first bind.
            this.showCardViewBorders = true;
        }

        void set(List<? extends BXListEntity> models, boolean showCardViewBorders) {
            this.showCardViewBorders = showCardViewBorders;

            products.clear();
            products.addAll(models);

            // Rounds up: 3 products give 2 pages and 0 give 0. Existing pages are not rebound
            // here, so the notify alone refreshes the pager.
            pages = (int) Math.ceil((double)models.size() / perPage);
            notifyDataSetChanged();
        }

        @Override
        protected View getItem(ViewGroup container, int position) {
            ProductsPageViewCard view = (ProductsPageViewCard)inflater.inflate(R.layout.pdp_products_pageview_card, container, false);
            // sourceObject must be assigned before the pager creates any page, since its pleTotal
            // is written here. The write lands on the shared object, so it holds the full product
            // count.
            view.sourceObject = sourceObject;
            view.sourceObject.pleTotal = products.size();
            view.actionSourceObject = actionSourceObject;
            view.bindTo(showCardViewBorders, position, getProductsForPageAt(position));
            return view;
        }

        private BXListEntity[] getProductsForPageAt(int key) {
            // Same slicing as the page count: page 1 of 3 products starts at offset 2 with one
            // product left.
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
}
