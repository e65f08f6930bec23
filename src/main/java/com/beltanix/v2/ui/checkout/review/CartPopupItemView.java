/*
 * Shows one purchasable variant as a row with an image, an optional badge, a title, a price, up to
 * two info lines and a quantity. onFinishInflate injects the image URL helper and binds the child
 * views, and both must happen before bindTo is called. bindTo keeps the last variant in the view
 * tag, so a recycled row that is bound again with an equal variant only refreshes its quantity.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ThumborHelper;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

final class CartPopupItemView extends FrameLayout {
    @Inject
    ThumborHelper thumborHelper;
    ImageView image;
    ImageView iconImage;
    TextView brandName;
    TextView extendedInfo2;
    TextView extendedInfo1;
    TextView price;
    TextView quantity;

    public CartPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    public void bindTo(BXVariant variant, int quantity, PriceTemplate priceTemplate, boolean isBundle, float discount) {
        // Quantity is written before the tag check so it still updates when the same variant is
        // rebound with a new count.
        this.quantity.setText(getContext().getString(R.string.order_details_quantity, String.valueOf(quantity)));

        if (variant.equals(getTag())) {
            return;
        }

        // The title is the brand, a space, then the entity name, and the space is added only when
        // both are non-empty. For example, brand "Acme" and entity "Rice" give "Acme Rice", while
        // an empty brand gives just "Rice". getBrand must not return null.
        String title = variant.getBrand();
        if (variant.getEntityName() != null && !variant.getEntityName().isEmpty()) {
            if (!title.isEmpty()) {
                title += " ";
            }
            title += variant.getEntityName();
        }
        brandName.setText(title);

        if (isBundle && discount > 0) {
            // discount is the percentage of the variant price that is charged: a price of 25 with
            // a discount of 80 shows 25 * 0.8 = 20. A discount of zero or less falls through to
            // the full price.
            double discountPrice = variant.getPrice() * (discount / 100.0f);
            price.setText(priceTemplate.toString(discountPrice));
        } else {
            price.setText(priceTemplate.toString(variant.getPrice()));
        }

        // Each info line is hidden with GONE when it is null or empty, so it takes no space in the
        // row.
        if (variant.getExtendedInfo2() != null && !variant.getExtendedInfo2().equals("")) {
            extendedInfo2.setText(variant.getExtendedInfo2());
            extendedInfo2.setVisibility(View.VISIBLE);
        } else {
            extendedInfo2.setVisibility(View.GONE);
        }
        if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(variant.getExtendedInfo1());
            extendedInfo1.setVisibility(View.VISIBLE);
        } else {
            extendedInfo1.setVisibility(View.GONE);
        }

        // The badge is hidden on every full redraw, and callers show it afterwards through
        // showBoxedPassBonusBadge.
        iconImage.setVisibility(View.GONE);

        String url = thumborHelper.getSmallUrl(variant);
        // When there is no small URL, the placeholder drawable is loaded instead.
        if (url != null && !url.isEmpty()) {
            Glide.with(image)
                    .load(url)
                    .fitCenter()
                    .centerInside()
                    .into(image);
        } else {
            Glide.with(image)
                    .load(R.drawable.placeholder_photo)
                    .into(image);
        }

        // The tag is stored last, after every field is set, so the early return only triggers for
        // rows that were fully drawn.
        setTag(variant);

    }

    public void showBoxedPassBonusBadge(){
        iconImage.setImageResource(R.drawable.boxed_pass_ple_bonus_badge);
        iconImage.setVisibility(View.VISIBLE);
    }

}
