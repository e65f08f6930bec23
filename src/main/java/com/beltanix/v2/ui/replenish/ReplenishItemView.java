/*
 * Shows one replenishment suggestion as a swipeable row with name, details, price and image, and
 * turns taps and swipes into add-to-cart, snooze, remove or open-details actions. onFinishInflate
 * binds the views, injects thumborHelper and replenishmentManager and sets up the swipe edges.
 * bindTo, which must run after that, fills the row from one BXVariantReplenish and stores it with
 * its position for the click handlers to reuse. Add-to-cart, open-details and glimpse reports go
 * to the listener given to setListener, while remove and snooze update the manager and log
 * analytics directly. After each bindTo a Handler checks every 500 ms until the row's name is on
 * screen, then reports a glimpse once.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.ThumborHelper;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import javax.inject.Inject;

public class ReplenishItemView extends FrameLayout {

    @Bind(R.id.product_price) TextView productPrice;
    @Bind(R.id.brand_name) TextView brandName;
    @Bind(R.id.extended_info1) TextView extendedInfo1;
    @Bind(R.id.extended_info2) TextView extendedInfo2;
    @Bind(R.id.separator) TextView separator;
    @Bind(R.id.image) ImageView image;
    @Bind(R.id.swipe) SwipeLayout swipeLayout;
    @Bind(R.id.main_wrapper) FrameLayout mainWrapper;
    @Bind(R.id.left_wrapper) LinearLayout leftWrapper;
    @Bind(R.id.right_wrapper) LinearLayout rightWrapper;
    @Bind(R.id.layout_product_info_holder) LinearLayout productInformationWrapper;
    @Bind(R.id.new_add_to_cart_layout) FrameLayout newAddToCartLayout;
    @Bind(R.id.new_add_to_cart_button) Button newAddToCartButton;
    @Bind(R.id.new_not_now_button) Button newNotNowButton;
    @Bind(R.id.new_ssu_button_layout) RelativeLayout newSSUButtonHolderRelativeLayout;
    @Bind(R.id.new_remove_button) Button newRemoveButton;

    @Inject ThumborHelper thumborHelper;
    @Inject ReplenishmentManager replenishmentManager;

    /**
     * May stay null; every use checks for null first, so without a listener those actions are
     * silently dropped.
     */
    private ReplenishItemViewListener listener;
    private BXVariantReplenish variantReplenish;
    private int position;
    /**
     * Makes a full swipe reveal add to cart only once per bind; bindTo sets it back to false.
     */
    private boolean isUpdated;

    /**
     * Delay in milliseconds between the on-screen checks posted to glimpePLEHandler.
     */
    private final int interval = 500;
    /**
     * Stays -1 until bindTo reads the display height; while it is negative the runnable does
     * nothing and does not repost, which ends the polling.
     */
    private int screenHeight = -1;
    private final Handler glimpePLEHandler = new Handler();
    private final Runnable glimpsePLERunnable = new Runnable() {
        @Override
        public void run() {
            // If any condition fails, the runnable neither reports nor reposts, so polling stops
            // for good until the next bindTo.
            if (variantReplenish != null && screenHeight >= 0 && brandName != null) {
                // Counts as seen once the top of the PLE is below 80 px and above the screen bottom.
                int[] location = new int[2];
                brandName.getLocationOnScreen(location);
                // location[1] is the top edge of brandName in screen pixels; with screenHeight
                // 1920, a y of 500 reports, while 50 or 2100 waits another interval.
                if (location[1] > 80 && location[1] < screenHeight) {
                    trackGlimpsePLE(variantReplenish);
                    // Stop further triggering.
                    glimpePLEHandler.removeCallbacks(glimpsePLERunnable);
                } else {
                    // Resubmit.
                    glimpePLEHandler.postDelayed(glimpsePLERunnable, interval);
                }
            }
        }
    };

    /**
     * Constructor used for XML inflation; all setup waits for onFinishInflate, when the child
     * views exist.
     */
    public ReplenishItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding and injection must come before the swipeLayout calls and before any bindTo,
        // because those fields are null until then.
        ButterKnife.bind(this);

        Injector.inject(getContext(), this);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, leftWrapper);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, rightWrapper);
        // fraction reaches 1 when add_button is fully revealed. For example, a drag reports 0.6
        // and nothing happens, then 1.0 calls addToCart, and later 1.0 reports in the same swipe
        // are ignored because isUpdated is already true.
        swipeLayout.addRevealListener(R.id.add_button, (child, edge, fraction, distance) -> {
            if (fraction >= 1 && !isUpdated) {
                isUpdated = true;
                addToCart();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending check so the runnable stops polling once the row leaves the window.
        if (glimpePLEHandler != null && glimpsePLERunnable != null) {
            glimpePLEHandler.removeCallbacks(glimpsePLERunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Switches the row to the new add-button layout by restyling the not-now and remove buttons
     * and making the button holder and its three buttons visible. On phones the not-now and remove
     * buttons are then hidden again, leaving only add-to-cart; on tablets all three stay visible
     * and the product info block gets side margins.
     */
    public void updateReplenishItemViewForNewADDButton() {

        // The cast below needs bg_round_corner_layout to inflate to a GradientDrawable; it then
        // gets a 2 px white stroke.
        newNotNowButton.setBackgroundResource(R.drawable.bg_round_corner_layout);
        ((GradientDrawable)newNotNowButton.getBackground()).setStroke(2, Color.parseColor("#FFFFFF"));
        newNotNowButton.setTextColor(ContextCompat.getColor(getContext(), R.color.ada_text_primary_color));

        newRemoveButton.setBackground(getResources().getDrawable(R.drawable.ic_close_white_32dp));
        newRemoveButton.getBackground().setColorFilter(Color.parseColor("#4A4A4A"), PorterDuff.Mode.SRC_IN);

        newSSUButtonHolderRelativeLayout.setVisibility(View.VISIBLE);
        newAddToCartButton.setVisibility(View.VISIBLE);
        newNotNowButton.setVisibility(View.VISIBLE);
        newRemoveButton.setVisibility(View.VISIBLE);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if(!isTablet) {
            RelativeLayout.LayoutParams notNowButtonParams = (RelativeLayout.LayoutParams) newNotNowButton.getLayoutParams();
            notNowButtonParams.setMargins(0, 0, 0, 0);
            newNotNowButton.setLayoutParams(notNowButtonParams);
            // Both buttons now share one LayoutParams object with zero margins, so a later change
            // to it affects both.
            newRemoveButton.setLayoutParams(notNowButtonParams);

            RelativeLayout.LayoutParams addToButtonParams = (RelativeLayout.LayoutParams) newAddToCartLayout.getLayoutParams();
            addToButtonParams.setMargins(5, 0, 5, 0);
            newAddToCartLayout.setLayoutParams(addToButtonParams);

            newNotNowButton.setVisibility(View.GONE);
            newRemoveButton.setVisibility(View.GONE);
        } else {
            // Replaces the info block's params with match-parent in both directions, leaving 150
            // px on the left and 420 px on the right for the visible buttons.
            FrameLayout.LayoutParams productInformationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            productInformationParams.setMargins(150, 0, 420, 0);
            productInformationWrapper.setLayoutParams(productInformationParams);
        }
    }

    public void bindTo(BXVariantReplenish variantReplenish, int position) {

        // A null argument leaves the previous contents, stored variant and any running poll as
        // they were.
        if (variantReplenish == null) {
            return;
        }

        // A reused row must be able to add to cart by swipe again, so the once-only guard is
        // cleared here.
        isUpdated = false;
        this.variantReplenish = variantReplenish;
        this.position = position;
        BXVariant variant = variantReplenish.getVariant();

        String brand = variant.getBrand();
        // getBrand must be non-null here; brand "Acme" with entity "Soap" gives "Acme Soap", and
        // an empty brand gives just "Soap".
        String productName = !brand.isEmpty() ? brand + " " : "";
        productName += variant.getEntityName();
        brandName.setText(productName);
        if ((variant.getExtendedInfo2() != null) && !variant.getExtendedInfo2().equals("")) {
            extendedInfo2.setText(variant.getExtendedInfo2());
            extendedInfo2.setVisibility(View.VISIBLE);
        } else {
            extendedInfo2.setVisibility(View.GONE);
        }

            // If the manager allows the new button layout, the row is restyled; otherwise the
            // button holder is hidden.
            if (replenishmentManager.canShowNewSSUAddButton()) {
                updateReplenishItemViewForNewADDButton();
            } else {
                newSSUButtonHolderRelativeLayout.setVisibility(View.GONE);
            }

        if ((variant.getExtendedInfo1() != null) && !variant.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(variant.getExtendedInfo1());
            extendedInfo1.setVisibility(View.VISIBLE);
            // The separator is shown only together with extendedInfo1 and is hidden along with it.
            separator.setText("\uff65");
            separator.setVisibility(View.VISIBLE);
        } else {
            extendedInfo1.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        productPrice.setText(variant.getEntityPrice());

        // The medium URL only decides between the placeholder and a real image; the image actually
        // loaded is the small URL.
        String imageUrl = thumborHelper.getMediumUrl(variant);
        if (imageUrl == null || imageUrl.isEmpty()) {
            Glide.with(image).load(R.drawable.placeholder_photo).into(image);
        } else {
            Glide.with(image).load(thumborHelper.getSmallUrl(variant)).fitCenter().into(image);
        }

        // Start the handler for GPLE View.
        DisplayMetrics metrics = new DisplayMetrics();
        // screenHeight comes from the default display, e.g. 1920, and is the lower bound the
        // runnable tests against.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // The same runnable object is posted on every bind, so a row rebound before it reports can
        // queue it twice; the removeCallbacks in run clears every queued copy once one of them
        // reports.
        glimpePLEHandler.postDelayed(glimpsePLERunnable, interval);
    }

    public void setListener(ReplenishItemViewListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the variant and position from the last bindTo; the swipe reveal and the new add button
     * both land here.
     */
    public void addToCart() {
        if (listener != null) {
            listener.addToCart(variantReplenish, position);
        }
    }

    /**
     * Left empty on purpose: add_button acts only through the full-reveal listener, so tapping it
     * does nothing.
     */
    @OnClick(R.id.add_button)
    void addPressed() {
    }

    @OnClick(R.id.new_add_to_cart_button)
    void newAddToCartPressed() {
        addToCart();
    }

    @OnClick(R.id.new_not_now_button)
    void newNotNowButtonPressed() { snoozePressed(); }

    @OnClick(R.id.new_remove_button)
    void newRemoveButtonPressed() { removePressed(); }

    /**
     * Requires a prior bindTo, because variantReplenish is dereferenced without a check; the row
     * is marked hidden and the manager records it as not interested.
     */
    @OnClick(R.id.remove_button)
    void removePressed() {
        variantReplenish.setHidden(true);
        replenishmentManager.changeUserInteractionStatus(variantReplenish, BXVariantReplenish.VariantReplenishmentStatus.VariantReplenishmentStatusNotInterested);

        ArrayList<BXVariantReplenish> shownReplenishments = replenishmentManager.getShownReplenishments();
        BXAnalytics.AddToCartSourceObject source = new BXAnalytics.AddToCartSourceObject();
        source.replenishmentId = variantReplenish.getId();
        source.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
        source.sourceScreenName = "Restock";
        // The position and total are filled in only when the manager returns a list; otherwise
        // they keep the source object's defaults.
        if(shownReplenishments != null) {
            source.plePosition = position;
            source.pleTotal = shownReplenishments.size();
        }
        BXAnalytics.trackModelSuggestion(variantReplenish, source, -1);
    }

    /**
     * Works like removePressed, but records the snoozed status and passes 2 instead of -1 as the
     * last argument to trackModelSuggestion.
     */
    @OnClick(R.id.snooze_button)
    void snoozePressed() {
        variantReplenish.setHidden(true);
        replenishmentManager.changeUserInteractionStatus(variantReplenish, BXVariantReplenish.VariantReplenishmentStatus.VariantReplenishmentStatusSnoozed);

        ArrayList<BXVariantReplenish> shownReplenishments = replenishmentManager.getShownReplenishments();
        BXAnalytics.AddToCartSourceObject source = new BXAnalytics.AddToCartSourceObject();
        source.replenishmentId = variantReplenish.getId();
        source.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
        source.sourceScreenName = "Restock";
        if(shownReplenishments != null) {
            source.plePosition = position;
            source.pleTotal = shownReplenishments.size();
        }
        BXAnalytics.trackModelSuggestion(variantReplenish, source, 2);
    }

    @OnClick(R.id.main_wrapper)
    void mainPressed() {
        // When the swipe is partly or fully open, a tap only closes it with animation; a tap on a
        // closed row opens the details page.
        if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
            swipeLayout.close(true);
        } else if (listener != null) {
            listener.openPDP(variantReplenish, position);
        }
    }

    /**
     * Returns without reporting if the variant is missing. The runnable stops polling after
     * calling this even when no listener is set, so such a glimpse is never sent.
     */
    protected void trackGlimpsePLE(@NonNull BXVariantReplenish replenishment) {
        if (replenishment != null && replenishment.getVariant() != null) {
            ArrayList<BXVariantReplenish> shownReplenishments = this.replenishmentManager.getShownReplenishments();
            BXAnalytics.GlimpsePLESourceObject source = new BXAnalytics.GlimpsePLESourceObject();
            source.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
            source.sourceScreenName = "Restock";

            if (shownReplenishments != null) {
                source.plePosition = position;
                source.pleTotal = shownReplenishments.size();
            }

            source.variantId = replenishment.getVariant().getId();
            source.replenishmentId = replenishment.getId();

            if (listener != null) {
                listener.trackGlimpsePLE(replenishment.getVariant(), source);
            }
        }
    }

    /**
     * Implemented by the row's owner; each call passes the bound replenishment or variant so the
     * owner can act on it.
     */
    public interface ReplenishItemViewListener {
        void addToCart(BXVariantReplenish variantReplenish, int position);
        void openPDP(BXVariantReplenish variantReplenish, int position);
        void trackGlimpsePLE(@NonNull final BXVariant variant, @NonNull final BXAnalytics.GlimpsePLESourceObject sourceObject);
    }
}
