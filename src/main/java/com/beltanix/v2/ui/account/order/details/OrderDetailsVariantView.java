/*
 * Shows one purchased variant on the order details screen and lets the user toggle it as a
 * favorite. onFinishInflate injects collaborators, binds child views and installs the favorite
 * click handler. bindVariant fills text, badge and image for each item and stores the order id
 * used by the click's analytics data. Attaching to and detaching from the window resume and pause
 * favoriteAction with one callback, which drives the heart icon and the progress spinner.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public class OrderDetailsVariantView extends FrameLayout {

    @Bind(R.id.image)
    ImageView image;

    @Bind(R.id.icon_image)
    ImageView iconImage;

    @Bind(R.id.brand_name)
    TextView brandName;

    @Bind(R.id.extended_info1)
    TextView extendedInfo1;

    @Bind(R.id.extended_info2)
    TextView extendedInfo2;

    @Bind(R.id.price)
    TextView price;

    @Bind(R.id.quantity)
    TextView quantity;

    @Bind(R.id.fav_button)
    ImageView favorites;

    @Bind(R.id.progressBarAction)
    ProgressBar progressBarAction;

    @Inject
    ThumborHelper thumborHelper;
    @Inject
    FavoriteAction favoriteAction;
    @Inject
    UserManager userManager;

    /**
     * Null until bindVariant runs, so a click before binding sends a null source id.
     */
    private String mOrderId;

    public OrderDetailsVariantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection comes first so favoriteAction is set before onAttachedToWindow calls resume.
        Injector.inject(getContext(), this);
        // Views must be bound before the next line, which dereferences favorites.
        ButterKnife.bind(this);

        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner appears only for a logged-in user; loadingComplete hides it again.
                if (userManager.isUserLoggedIn()) {
                    progressBarAction.setVisibility(VISIBLE);
                }

                BXAnalytics.AddToCartSourceObject obj = new BXAnalytics.AddToCartSourceObject();
                obj.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ORDER_HISTORY_SOURCE;
                obj.sourceScreenName = "Order History";
                obj.sourceId = mOrderId;
                favoriteAction.toggleFavoriteStatus(getContext(), obj);
            }
        });
    }

    public void bindVariant(String orderId, BXCartVariant cartVariant) {
        mOrderId = orderId;

        BXVariant variant = cartVariant.getVariant();
        String brandNameFullValue = variant.getBrand();
        // Joins brand and entity name with one space, leaving it out when the brand is empty; for
        // example "Acme" and "Shampoo" give "Acme Shampoo", "" and "Shampoo" give "Shampoo", and a
        // null or empty name leaves "Acme".
        if (variant.getEntityName() != null && !variant.getEntityName().isEmpty()) {
            if (!brandNameFullValue.isEmpty()) {
                brandNameFullValue += " ";
            }
            brandNameFullValue += variant.getEntityName();
        }

        brandName.setText(brandNameFullValue);
        // Null and empty both hide the line with GONE, so it takes no space in the row.
        if (variant.getExtendedInfo2() != null && !variant.getExtendedInfo2().equals("")) {
            extendedInfo2.setText(variant.getExtendedInfo2());
            extendedInfo2.setVisibility(VISIBLE);
        } else {
            extendedInfo2.setVisibility(GONE);
        }

        if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(variant.getExtendedInfo1());
            extendedInfo1.setVisibility(VISIBLE);
        } else {
            extendedInfo1.setVisibility(GONE);
        }

        price.setText(variant.getEntityPrice());

        // The quantity is passed as a string into the format resource, e.g. 3 becomes "3".
        quantity.setText(getContext().getString(R.string.order_details_quantity, String.valueOf(cartVariant.getQuantity())));


        String url = variant.getImage();
        // Points the toggle at this row's variant, so the next click and status callbacks refer to
        // it.
        favoriteAction.setVariant(variant);

        // Visibility is set on every bind so a reused row drops a previous
        // item's badge.
        if (cartVariant.hasBoxedPassBonus()) {
            iconImage.setImageResource(R.drawable.boxed_pass_ple_bonus_badge);
            iconImage.setVisibility(VISIBLE);
        } else {
            iconImage.setVisibility(GONE);
        }

        // The check uses the raw image url, but the load uses the small url that thumborHelper
        // builds from the variant.
        if (url != null && !url.isEmpty()) {
            Glide.with(image).load(thumborHelper.getSmallUrl(variant))
                    .placeholder(R.drawable.placeholder_photo).into(image);
        } else {
            // Clearing cancels any pending load, so a reused row does not later show the previous
            // item's photo.
            Glide.with(image).clear(image);
            image.setImageResource(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Status updates reach this row only while it is attached.
        favoriteAction.resume(favoriteActionCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing with the same callback object stops updates to a view that is off screen.
        favoriteAction.pause(favoriteActionCallback);
    }


    /**
     * Final and created once per view, so resume and pause always receive the same instance.
     */
    private final FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {

        @Override
        public void onFavoriteStatusUnknown() {
            // With the status unknown the button is hidden entirely.
            favorites.setVisibility(GONE);
        }

        @Override
        public void onFavoriteStatusChanged(boolean isInFavorites) {
            favorites.setVisibility(VISIBLE);
            favorites.setImageResource(isInFavorites ? R.drawable.favorite_filled : R.drawable.favorite_unfilled);
        }

        @Override
        public void loadingComplete() {
            // INVISIBLE keeps the spinner's space, so the row layout does not shift.
            progressBarAction.setVisibility(INVISIBLE);
        }
    };
}
