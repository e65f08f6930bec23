/*
 * Renders one suggested product in the smart cart list and lets the user add it to or remove it
 * from the cart. bindTo stores the variant, the listener and the eligibility flag. updateView then
 * fills in brand, name, extended info, prices, image, button label and colours from that state.
 * Taps go to buttonPressed, which asks the listener to add or remove the variant and shows a
 * spinner that stays until updateView runs again. Views are bound and fields injected in
 * onFinishInflate, before any bindTo.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.model.variant.BXSimpleVariant;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.checkout.SmartCart;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public class SmartCartItemView extends FrameLayout {

    @Bind(R.id.image) ImageView image;
    @Bind(R.id.brand) TextView brand;
    @Bind(R.id.product_name) TextView productName;
    @Bind(R.id.extended_info2) TextView extendedInfo2;
    @Bind(R.id.extended_info1) TextView extendedInfo1;
    @Bind(R.id.standard_product_price) TextView standardProductPrice;
    @Bind(R.id.product_price) TextView productPrice;
    @Bind(R.id.addButton) Button addButton;
    @Bind(R.id.progressbar) ProgressBar progress;
    @Inject ThumborHelper thumborHelper;
    @Inject SmartCart smartCart;

    /**
     * Null until bindTo receives a non-null variant; updateView and buttonPressed both read it.
     */
    private BXSmartVariant smartVariant;
    private SmartCartView.SmartCartListener listener;

    private boolean isEligible;

    public SmartCartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.addButton)
    void buttonPressed() {
        // While the listener reports a pending server call, taps are ignored so no second add or
        // remove starts. This needs bindTo to have set the listener first.
        if (listener.isWaitingForServer()) {
            return;
        }

        progress.setVisibility(View.VISIBLE);

        // The cart's current state picks the action, so the same button toggles: an applied
        // variant is removed, and any other is added.
        if (smartCart.isSmartCartVariantApplied(smartVariant)) {
            listener.removeSmartCartVariant(smartVariant);
        } else {
            listener.addSmartCartVariant(smartVariant);
        }

    }


    public void bindTo(BXSmartVariant smartVariant, int position, final SmartCartView.SmartCartListener listener, boolean isEligible) {
        // A null variant returns before any assignment, leaving the previously stored variant,
        // listener and flag in place.
        if (smartVariant == null) { return; }

        this.smartVariant = smartVariant;
        this.listener = listener;
        this.isEligible = isEligible;

        updateView();
    }

    public void updateView() {

        // Guards calls made before any successful bindTo.
        if (smartVariant == null) { return; }

        final
        BXSimpleVariant variant = smartVariant.getVariant();

        //Brand
        brand.setText(variant.getBrand());

        //Title
        productName.setText(variant.getEntityName());

        // Extended Info 2
        String extendedInfo = variant.getExtendedInfo2();
        // Null or empty extra info hides the line with GONE, so it takes no space in the layout.
        if (extendedInfo != null && !extendedInfo.equals("")) {
            extendedInfo2.setText(variant.getExtendedInfo2());
            extendedInfo2.setVisibility(View.VISIBLE);
        } else {
            extendedInfo2.setVisibility(View.GONE);
        }

        // Extended Info 1
        extendedInfo = variant.getExtendedInfo1();
        if (extendedInfo != null && !extendedInfo.equals("")) {
            // The text gets a space, a separator character and another space appended after it.
            extendedInfo1.setText(variant.getExtendedInfo1() + " \uff65 ");
            extendedInfo1.setVisibility(View.VISIBLE);
        } else {
            extendedInfo1.setVisibility(View.GONE);
        }

        // OR-ing the flag keeps the existing paint flags and has no further effect when repeated
        // on every update.
        standardProductPrice.setPaintFlags(standardProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //Price
        if (variant.getStandardPrice() > variant.getPrice()) {
            // The struck-through standard price appears only when it exceeds the current price.
            // For example, a standard price of 12.99 against a price of 9.99 shows both, while
            // equal prices hide it.
            standardProductPrice.setText(variant.getEntityStandardPrice());
            standardProductPrice.setVisibility(View.VISIBLE);
        } else {
            standardProductPrice.setVisibility(View.GONE);
        }

        productPrice.setText(variant.getEntityPrice());

        //Image
        String mediumUrl = thumborHelper.getMediumUrl(variant);
        // A non-empty medium URL decides the branch, and the image is then loaded from the small
        // URL and fitted inside the view; with no medium URL, the placeholder drawable is shown.
        if (mediumUrl != null && !mediumUrl.isEmpty()) {
            Glide.with(image)
                    .load(thumborHelper.getSmallUrl(variant))
                    .fitCenter()
                    .into(image);
        } else {
            Glide.with(image)
                    .load(R.drawable.placeholder_photo)
                    .into(image);
        }

        //Add Button
        if (smartCart.isSmartCartVariantApplied(smartVariant)) {
            // The label follows the same applied check that buttonPressed uses, so it names the
            // action the next tap will take.
            addButton.setText("REMOVE");
        } else {
            addButton.setText("ADD");
        }

        // Clears the spinner that buttonPressed showed, so the refreshed state replaces the
        // pending one.
        progress.setVisibility(View.GONE);


        // Ineligible items are greyed, the image is dimmed to half opacity and the add button is
        // hidden, so they cannot be added from this row.
        if (isEligible) {
            brand.setTextColor(getResources().getColor(R.color.text_black));
            productName.setTextColor(getResources().getColor(R.color.text_black));
            standardProductPrice.setTextColor(getResources().getColor(R.color.product_count_gray));
            extendedInfo2.setTextColor(getResources().getColor(R.color.product_count_gray));
            productPrice.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
            addButton.setVisibility(View.VISIBLE);
            image.setAlpha(1.0f);
        } else {
            brand.setTextColor(getResources().getColor(R.color.product_count_gray));
            productName.setTextColor(getResources().getColor(R.color.product_count_gray));
            standardProductPrice.setTextColor(getResources().getColor(R.color.product_count_gray));
            extendedInfo2.setTextColor(getResources().getColor(R.color.product_count_gray));
            productPrice.setTextColor(getResources().getColor(R.color.product_count_gray));
            addButton.setVisibility(View.GONE);
            image.setAlpha(0.5f);
        }
    }
}
