/*
 * Renders a checkout price summary as one inflated row per price inside a container layout, and
 * titles the summary according to whether the cart is shared. bindTo rebuilds the rows from
 * scratch on every call. Each row is styled in one of two ways: order totals are large, bold and
 * dark, while other rows are small and plain. A non-total row may also get a tooltip icon that
 * opens a popup when its title area is tapped. The view fields are bound by ButterKnife once
 * inflation finishes, so they are null until then.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.ui.common.Popup;

import java.util.List;

final class PriceReviewView extends LinearLayout {
    @Bind(R.id.checkout_order_summary_title)
    TextView checkoutSummaryTitle;
    @Bind(R.id.price_display_layout)
    LinearLayout priceDisplayLayout;

    private boolean priceViewsAdded;

    public PriceReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bound fields are set here, so bindTo must not run before inflation has finished.
        ButterKnife.bind(this);
    }

    /**
     * Precondition: summaryReview.prices() must be non-null, because it is iterated. A non-null
     * cartShared value selects the shared-cart title; otherwise the default order summary title is
     * used.
     */
    public void bindTo(SummaryReview summaryReview) {
        List<SummaryReview.Price> prices = summaryReview.prices();
        // Dropping every existing row first keeps repeated binds from stacking duplicate rows.
        priceDisplayLayout.removeAllViews();
        addAndBindPriceViews(prices);
        if (summaryReview.cartShared() != null) {
            checkoutSummaryTitle.setText(R.string.checkout_order_summary_cartshared);
        } else {
            checkoutSummaryTitle.setText(R.string.checkout_order_summary);
        }
    }

    /**
     * Inflates and binds one row per price, in list order, appending each row after the rows
     * already present.
     */
    private void addAndBindPriceViews(List<SummaryReview.Price> prices) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < prices.size(); i++) {
            // Passing this as the parent with attachToRoot false gives the row LinearLayout layout
            // params without attaching it; the row is then added to priceDisplayLayout instead.
            View newPriceView = inflater.inflate(R.layout.checkout_order_price_itemview, this, false);
            priceDisplayLayout.addView(newPriceView, priceDisplayLayout.getChildCount());
            bindPriceView(newPriceView, prices.get(i));
        }
    }

    /**
     * Walks the prices and the container's children backwards together, so the last price binds to
     * the last child. This assumes the container has at least prices.size() children; otherwise
     * getChildAt returns null.
     */
    private void bindPriceViews(List<SummaryReview.Price> prices) {
        int index = prices.size() - 1;
        int offset = priceDisplayLayout.getChildCount() - 1;
        while (index >= 0) {
            View view = priceDisplayLayout.getChildAt(offset);
            bindPriceView(view, prices.get(index));
            --index;
            --offset;
        }
    }

    private void bindPriceView(View priceView, final SummaryReview.Price price) {
        // A hidden price only collapses its row; the row's text and styling are left as they were.
        if (!price.show) {
            priceView.setVisibility(View.GONE);
            return;
        }

        TextView priceTitle = (TextView) priceView.findViewById(R.id.title);
        // setText is called only when the displayed title differs from the label.
        if (!priceTitle.getText().equals(price.label)) {
            priceTitle.setText(price.label);
        }

        TextView priceValue = (TextView) priceView.findViewById(R.id.value);
        priceValue.setText(price.value);
        priceView.setVisibility(View.VISIBLE);

        //Setting text view style for total of order
        if (price.label != null && (price.label.toLowerCase().equals("total")
                || price.label.toLowerCase().equals("order total"))) {
            // Reached for labels matching "total" or "order total" in any case, for example "Order
            // Total". Both text views are set to 16 and bold with the primary dark colour.
            priceTitle.setTextColor(getResources().getColor(R.color.ada_primary_dark));
            priceTitle.setTextSize(16.0F);
            priceTitle.setTypeface(priceTitle.getTypeface(), Typeface.BOLD);
            priceValue.setTextColor(getResources().getColor(R.color.ada_primary_dark));
            priceValue.setTextSize(16.0F);
            priceValue.setTypeface(priceTitle.getTypeface(), Typeface.BOLD);
        } else {
            // Other rows are set back to 14, normal weight and regular colours, so a reused row
            // never keeps total styling.
            priceTitle.setTextColor(getResources().getColor(R.color.boxed_black));
            priceTitle.setTextSize(14.0F);
            priceTitle.setTypeface(priceTitle.getTypeface(), Typeface.NORMAL);
            priceValue.setTextColor(getResources().getColor(R.color.boxed_gray));
            priceValue.setTextSize(14.0F);
            priceValue.setTypeface(priceTitle.getTypeface(), Typeface.NORMAL);

            // Only non-total rows with a non-empty tooltip show the icon; tapping the title area
            // then opens the tooltip text.
            if (price.tooltip != null && price.tooltip.length() > 0) {
                final LinearLayout priceTitleView = (LinearLayout) priceView.findViewById(R.id.title_view);
                ImageView toolTipImage = (ImageView) priceView.findViewById(R.id.tooltip);
                toolTipImage.setVisibility(View.VISIBLE);
                priceTitleView.setOnClickListener(view -> showTooltip(price.tooltip));
            }
        }
    }

    /**
     * Shows a popup whose message is the tooltip text and whose single positive button uses the OK
     * string.
     */
    private void showTooltip(String tooltip) {
        Popup.createDescriptor()
                .message(tooltip)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup()
                .show(getContext());
    }
}
