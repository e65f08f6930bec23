/*
 * Shows one cart difference as a row: the variant's name, extended info, an explanation of the
 * change, an image, and either a favorites toggle or a replace button. bindTo fills the row from a
 * BXDiff and stores the diff as the view's tag, which replaceVariant later reads. Views are bound
 * and dependencies injected when inflation finishes. The favorite callback is registered only
 * while the view is attached to a window.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.favorites.FavoriteAction;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

final public class DiffItemView extends LinearLayout {

    ImageView image;
    TextView brandName;
    TextView extendedInfo1;
    TextView explanation;
    ImageView inFavorites;
    Button replace;
    ProgressBar progressBarAction;

    @Inject FavoriteAction favoriteAction;
    @Inject ThumborHelper thumborHelper;
    @Inject UserManager userManager;

    public DiffItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound and injection is done here, before attachment, because
        // onAttachedToWindow already needs favoriteAction.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        favoriteAction.resume(favoriteActionCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        favoriteAction.pause(favoriteActionCallback);
    }

    /**
     * Reflects the favorite state on the icon and hides the spinner that toggleFavoriteStatus
     * shows.
     */
    private final FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {
        @Override
        public void onFavoriteStatusChanged(boolean isInFavorites) {
            // When bindTo has switched the row to the replace button, the icon only gets its new
            // image and stays hidden.
            if (replace.getVisibility() != VISIBLE) {
                inFavorites.setVisibility(VISIBLE);
            }
            inFavorites.setImageResource(isInFavorites ? R.drawable.favorite_filled : R.drawable.favorite_unfilled);
        }

        @Override
        public void onFavoriteStatusUnknown() {
            inFavorites.setVisibility(INVISIBLE);
        }

        @Override
        public void loadingComplete() {
            progressBarAction.setVisibility(INVISIBLE);
        }
    };

    void toggleFavoriteStatus() {
        // The spinner appears only for logged-in users; favoriteAction's loadingComplete callback
        // hides it again.
        if (userManager.isUserLoggedIn()) {
            progressBarAction.setVisibility(VISIBLE);
        }

        BXAnalytics.AddToCartSourceObject analyticsObject = new BXAnalytics.AddToCartSourceObject();
        analyticsObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_DIFF_SOURCE;
        analyticsObject.sourceScreenName = "Cart diff modal";
        favoriteAction.toggleFavoriteStatus(getContext(), analyticsObject);
    }

    void replaceVariant() {
        // The tag is the diff last passed to bindTo, or null if the row was never bound.
        final BXDiff diff = (BXDiff) getTag();
        if (diff != null && diff.getReplaceableVariants() != null &&
                diff.getReplaceableVariants().size() > 0) {
            new CartDiffReplacementPopup(getContext(), diff).show();
        }
    }

    public void bindTo(BXDiff diff) {
        // This is an identity check: binding the same diff object again is skipped and the row
        // stays as it is.
        if (getTag() == diff) return;

        // Resets the row to the favorites state first, since an earlier bind may have switched it
        // to the replace button.
        inFavorites.setVisibility(VISIBLE);
        replace.setVisibility(GONE);

        final BXVariant variant = diff.getVariant().getVariant();

        String brandNameText = variant.getBrand();
        // Brand and entity name are joined with one space only when both are non-empty. For
        // example, brand Acme with name Cola gives Acme Cola, while an empty brand gives just
        // Cola.
        if (variant.getEntityName() != null && !variant.getEntityName().isEmpty()) {
            if (!brandNameText.isEmpty()) {
                brandNameText += " ";
            }
            brandNameText += variant.getEntityName();
        }
        brandName.setText(brandNameText);

        if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(variant.getExtendedInfo1());
            extendedInfo1.setVisibility(VISIBLE);
        } else {
            extendedInfo1.setText("");
            extendedInfo1.setVisibility(GONE);
        }

        final CharSequence explanationText = getExplanationFor(diff);
        explanation.setText(explanationText);
        // A null explanation means no case in getExplanationFor matched, and it hides the line.
        explanation.setVisibility(explanationText == null ? GONE : VISIBLE);

        final String imageUrl = thumborHelper.getMediumUrl(variant);
        if (imageUrl == null || imageUrl.isEmpty()) {
            Glide.with(image).load(R.drawable.placeholder_photo).into(image);
        } else {
            Glide.with(image)
                    .load(thumborHelper.getSmallUrl(variant))
                    .fitCenter()
                    .into(image);
        }

        favoriteAction.setVariant(variant);

        //If there are variants to replace with set the replace button instead of favorites
        if (diff.getReplaceableVariants() != null && diff.getReplaceableVariants().size() > 0) {
            inFavorites.setVisibility(GONE);
            replace.setVisibility(VISIBLE);
        }

        setTag(diff);
    }

    /**
     * The checks run in order. Removal, or a server quantity of 0, means out of stock. Otherwise a
     * quantity entry shows the client and server counts, for example 3 and 2. Otherwise a price
     * entry shows both prices as currency. If none of these apply, it returns null.
     */
    private CharSequence getExplanationFor(BXDiff diff) {
        if (diff.isRemoved() || (diff.getQuantity() != null && diff.getQuantity().getServer() == 0)) {
            return getContext().getString(R.string.cart_diff_not_in_stock);
        } else if (diff.getQuantity() != null) {
            return getContext().getString(R.string.cart_diff_quantity_change,
                    diff.getQuantity().getClient(),
                    diff.getQuantity().getServer());
        } else if (diff.getPrice() != null) {
            return getContext().getString(R.string.cart_diff_price_change,
                    BXStringUtils.formatDoubleToCurrency(diff.getPrice().getClient()),
                    BXStringUtils.formatDoubleToCurrency(diff.getPrice().getServer()));
        } else {
            return null;
        }
    }
}
