/*
 * Shows one cart difference row: product name, optional extended info, an explanation of what
 * changed, a thumbnail, and either a favorite toggle or a replace button. onFinishInflate binds
 * the child views and injects dependencies. Attach and detach resume and pause FavoriteAction with
 * a single callback that updates the heart icon and spinner. bindTo fills the row from a BXDiff
 * and stores it as the view tag, which replaceVariant later reads to open the replacement popup.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public final class CartSharedDiffItemView extends LinearLayout {

    @Bind(R.id.image) ImageView image;
    @Bind(R.id.brand_name) TextView brandName;
    @Bind(R.id.extended_info1) TextView extendedInfo1;
    @Bind(R.id.explanation) TextView explanation;
    @Bind(R.id.favorites) ImageView inFavorites;
    @Bind(R.id.replace) Button replace;
    @Bind(R.id.progressBarAction) ProgressBar progressBarAction;
    @Inject ThumborHelper thumborHelper;
    @Inject FavoriteAction favoriteAction;
    @Inject UserManager userManager;

    public CartSharedDiffItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * Created once at construction, so the same callback instance is passed to both resume and
     * pause.
     */
    private FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {
        @Override
        public void onFavoriteStatusUnknown() {
            // When favorite status is unknown, the icon is hidden but keeps its space in the
            // layout.
            inFavorites.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFavoriteStatusChanged(boolean isFavorite) {
            inFavorites.setVisibility(View.VISIBLE);
            inFavorites.setImageResource(
                    isFavorite ?
                            R.drawable.favorite_filled :
                            R.drawable.favorite_unfilled
            );
        }

        @Override
        public void loadingComplete() {
            // Hides the spinner that toggleFavoriteStatus showed for logged-in users.
            progressBarAction.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before injection, and both must be complete before bindTo or
        // onAttachedToWindow touch the fields.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is registered only while the view is attached, and onDetachedFromWindow
        // pauses it with the same instance.
        favoriteAction.resume(favoriteActionCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        favoriteAction.pause(favoriteActionCallback);
    }

    @OnClick(R.id.favorites)
    void toggleFavoriteStatus() {
        // The spinner is shown only for logged-in users. For a logged-out user it stays hidden
        // while the toggle still runs.
        if (userManager.isUserLoggedIn())
            progressBarAction.setVisibility(View.VISIBLE);
        BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
        addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_DIFF_SOURCE;
        // Tags the favorite action for analytics as originating from the cart diff modal.
        addToCartSourceObject.sourceScreenName = "Cart diff modal";
        favoriteAction.toggleFavoriteStatus(getContext(), addToCartSourceObject);
    }

    @OnClick(R.id.replace)
    void replaceVariant() {
        // The tag is the diff stored by bindTo and is null until the first bind.
        BXDiff diff = (BXDiff) getTag();
        // Does nothing when there is no diff, or when its replacement list is null or empty.
        if (diff == null || diff.getReplaceableVariants() == null || diff.getReplaceableVariants().size() <= 0)
            return;

        CartSharedDiffReplacementPopup popup = new CartSharedDiffReplacementPopup(getContext(), diff);
        popup.show();
    }

    public void bindTo(BXDiff diff) {
        // This is an identity check: rebinding the same object is skipped, but a different object
        // with equal content is fully rebound.
        if (getTag() == diff)
            return;

        //Set default state
        inFavorites.setVisibility(View.VISIBLE);
        // Resets defaults first so that a row previously bound to a diff with replacements does
        // not keep the replace button.
        replace.setVisibility(View.GONE);

        BXVariant item = diff.getVariant().getVariant();
        String entityName = item.getBrand();
        // The brand and entity name are joined with one space. For example, "Acme" and "Soap" give
        // "Acme Soap", an empty brand gives "Soap", and a null or empty entity name leaves just
        // "Acme".
        if (item.getEntityName() != null && !item.getEntityName().isEmpty()) {
            if (!entityName.isEmpty())
                entityName += " ";
            entityName += item.getEntityName();
        }
        brandName.setText(entityName);
        // A null or empty extended info line removes the row from the layout.
        if (item.getExtendedInfo1() != null && !item.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(item.getExtendedInfo1());
            extendedInfo1.setVisibility(View.VISIBLE);
        } else {
            extendedInfo1.setVisibility(View.GONE);
        }

        CharSequence explanationString = getExplanationFor(diff);
        explanation.setText(explanationString);
        // A null explanation, returned when no change applies, collapses the text view.
        explanation.setVisibility(explanationString == null ? View.GONE : View.VISIBLE);

        String thumborLink = thumborHelper.getMediumUrl(item);
        // A null or empty medium URL falls back to the placeholder drawable; otherwise the small
        // URL is loaded.
        if (thumborLink == null || thumborLink.isEmpty())
            Glide.with(image).load(R.drawable.placeholder_photo).into(image);
        else
            Glide.with(image).load(thumborHelper.getSmallUrl(item)).into(image);

        // Points FavoriteAction at this row's variant, so later toggles and status callbacks
        // concern it.
        favoriteAction.setVariant(item);

        // When replacements exist, the favorite icon is swapped for the replace button.
        if (diff.getReplaceableVariants() != null && diff.getReplaceableVariants().size() > 0) {
            inFavorites.setVisibility(View.GONE);
            replace.setVisibility(View.VISIBLE);
        }

        // The tag is stored last, so it names the diff the row now shows and lets the identity
        // check and replaceVariant use it.
        setTag(diff);
    }

    private CharSequence getExplanationFor(BXDiff diff) {
        // Checks run in priority order: removed or server quantity 0 means out of stock, even if
        // the price also changed. Any other quantity change shows client then server, for example
        // 3 then 1. Failing those, a price change shows both values formatted as currency. With
        // none of these, the result is null.
        if (diff.isRemoved() || (diff.getQuantity() != null && diff.getQuantity().getServer() == 0)) {
            return getContext().getString(R.string.cart_diff_not_in_stock);
        } else if (diff.getQuantity() != null) {
            return getContext().getString(R.string.cart_diff_quantity_change, diff.getQuantity().getClient(), diff.getQuantity().getServer());
        } else if (diff.getPrice() != null) {
            return getContext().getString(R.string.cart_diff_price_change, BXStringUtils.formatDoubleToCurrency(diff.getPrice().getClient()), BXStringUtils.formatDoubleToCurrency(diff.getPrice().getServer()));
        }

        return null;
    }
}
