/*
 * Shows one product search result as a card with image, name, description, price and an add
 * button, and turns a tap on that button into an add to the personal or shared cart.
 * onFinishInflate binds views and injects dependencies. bindTo then fills the card from a search
 * entity, picks a variant, works out stock, and registers variantCallback with VariantAction,
 * which later pushes stock and cart-quantity changes back through updateAddButtonView. The tag
 * holds the bound entity and serves both as the skip-if-unchanged check and as the product opened
 * on card click. Analytics source data is built lazily on the first add and reused for later
 * events.
 */
package com.beltanix.v2.ui.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.search.BXProductSearchEntity;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.product.ProductViewer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;

import javax.inject.Inject;

public final class VariantCardView extends CardView {

    /**
     * Built by populateSourceObject on the first add click and not cleared by bindTo, so once set
     * it carries over to later binds, add events and glimpse tracking.
     */
    public BXAnalytics.AddToCartSourceObject sourceObject;
    public BXAnalytics.InteractActionSourceObject actionSourceObject;
    /**
     * While this is null, populateSourceObject builds no add-to-cart source object.
     */
    public CategoryPresenter presenter;

    ImageView image;

    TextView name;

    TextView description;

    TextView price;

    // Click handler of the add-to-cart button, wired up in VariantCardView$$ViewBinder
    void doAction2Click() {
        // Set only by bindTo when the entity has a variant, so a card bound to a variant-less
        // entity ignores the button.
        if (thisVariant == null) {
            return;
        }

        progressBarAdd.setVisibility(View.VISIBLE);

        int newTotal;
        cartSharedQuantity = 0;

        // There are three outcomes. A shared cart is tried whatever inStock says, and
        // VariantAction shows the notify-me popup there when out of stock. The personal cart gets
        // one unit only when in stock. Otherwise the notify-me popup shows and the spinner is
        // hidden here.
        if (cartSharedManager.haveCurrentCartShared()) {
            // The count is read before the add and incremented locally, so with 2 units already in
            // the shared cart the event reports 3, whenever VariantAction updates its own count.
            cartSharedQuantity = variantAction.getQuantityInCartSharedForVariant(thisVariant.getId());
            variantAction.addToCartShared(getContext());
            cartSharedQuantity++;
        } else if (inStock) {
            variantAction.addToCart(1);
        } else {
            variantAction.displayNotifyMePopup(getContext());
            progressBarAdd.setVisibility(View.INVISIBLE);
        }

        // Fills sourceObject only if it is still null, so the category context and list position
        // captured on the first add stay fixed for later adds.
        populateSourceObject(thisVariant);
        newTotal = cartSharedManager.haveCurrentCartShared() ? cartSharedQuantity : variantAction.getQuantityInCartForVariant(thisVariant.getId());

        if (sourceObject != null) {
            sourceObject.newTotalQuantity = newTotal;

        }

        // Out-of-stock taps skip the add-to-cart event, including in the shared-cart branch, but
        // still reach the interaction event below when actionSourceObject is set.
        if (sourceObject != null && inStock) {
            BXAnalytics.AddToCartSourceObject addToCartSource = sourceObject;
            if (smartbrandClick != null) {
                addToCartSource.smartbrandClick = smartbrandClick;
            }
            BXAnalytics.trackAddToCart(thisVariant, 1, addToCartSource);
            BXAnalytics.endAddToCart(null);
        }
        if (actionSourceObject != null) {
            // Each tap is recorded with intent type 0 on the shared interaction object,
            // overwriting any value set earlier.
            actionSourceObject.intentType = 0;
            BXAnalytics.trackInteractiveActionSelected(actionSourceObject);
        }
    }

    Button newAddToCartButton;

    ProgressBar progressBarAdd;

    @Inject
    ProductViewer productViewer;

    @Inject
    ThumborHelper thumborHelper;

    @Inject
    CartSharedManager cartSharedManager;

    @Inject
    VariantAction variantAction;

    @Inject
    BXWarehouseManager warehouseManager;

    private BXVariant thisVariant;
    private boolean inStock;
    private int cartQuantity;
    private int cartSharedQuantity;
    private String query;
    private HashMap<String, Object> smartbrandClick;
    private HashMap<String, Object> smartbrandImpression;

    public VariantCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before injection; bindTo and the click handlers need both views and
        // injected fields, so bindTo must not run before inflation finishes.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    // Click handler of the whole card, wired up in VariantCardView$$ViewBinder
    void doCardClick() {
        // The tag set by bindTo is cast back; before any bind it is null and that null is passed
        // on, and query is the one given at the last bind.
        productViewer.openProductDetailsWithSearchEntity((BXProductSearchEntity) getTag(), query, sourceObject);
    }

    public void bindTo(BXProductSearchEntity product) {
        bindTo(product, null);
    }

    /**
     * @param product product to bind to
     * @param query   search query that was used
     */
    public void bindTo(BXProductSearchEntity product, String query) {
        // Uses reference equality: rebinding the same instance does nothing, while an equal but
        // distinct instance is redrawn fully.
        if (getTag() == product) {
            return; // no new data to display
        }
        this.query = query;
        progressBarAdd.setVisibility(INVISIBLE);
        setTag(product);

        BXVariant variantObject = product.getVariantObject();
        // With no explicit variant the product's first variant is used; if both are absent the
        // card shows only product-level text below.
        if (variantObject == null && product.getProductObject() != null) {
            variantObject = product.getProductObject().getFirstVariant();
        }

        thisVariant = variantObject;

        if (variantObject != null) {
            price.setText(variantObject.getEntityPrice());
            price.setVisibility(View.VISIBLE);
            String brandName = variantObject.getBrand();

            // For brand "Acme" and name "Soap" the card shows "Acme Soap"; an empty brand adds no
            // leading space, giving "Soap".
            if (!brandName.isEmpty()) {
                brandName += " ";
            }

            String entityName = brandName + variantObject.getEntityName();
            name.setText(entityName);

            String descriptionToDisplay;
            boolean hasExtendedName = !BXStringUtils.isNullOrEmpty(product.getExtendedName());

            // The variant's extendedInfo1 wins over the entity's extended name; with neither, the
            // description view is hidden.
            if (!BXStringUtils.isNullOrEmpty(variantObject.getExtendedInfo1())) {
                descriptionToDisplay = variantObject.getExtendedInfo1();
            } else if (hasExtendedName) {
                descriptionToDisplay = product.getExtendedName();
            } else {
                description.setVisibility(View.GONE);
                descriptionToDisplay = "";
            }

            description.setVisibility(descriptionToDisplay.isEmpty() ? View.GONE : View.VISIBLE);
            description.setText(descriptionToDisplay);

            // Registers variantCallback so VariantAction can later push stock and quantity changes
            // into this card.
            variantAction.resume(variantCallback);
            newAddToCartButton.setBackgroundResource(R.drawable.bg_round_corner_layout);
            // The cast assumes bg_round_corner_layout inflates to a GradientDrawable; any other
            // drawable type throws here.
            GradientDrawable drawable = (GradientDrawable) newAddToCartButton.getBackground();
            if (drawable != null) {
                drawable.setStroke(0, Color.parseColor("#6C6C6C"));
                drawable.setColor(Color.parseColor("#00B8A4"));
                drawable.setCornerRadius(5f);
            }
            // Stock counts as available unless an inventory record exists with fewer than 1 unit,
            // so a variant without inventory is treated as in stock and a count of 0 sets inStock
            // to false.
            inStock = true;

            BXInventory variantInventory = variantObject.getVariantInventory();
            if (variantInventory != null) {
                if (variantInventory.getAvailableCount() < 1) {
                    inStock = false;
                }
            }

            // The lightning icon appears only for in-stock variants held in a warehouse that
            // BXWarehouseManager reports as express; otherwise any icon from an earlier bind is
            // cleared.
            boolean isExpress = isExpressVariant(variantObject);
            if (inStock && isExpress) {
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_lightning_padding);
                newAddToCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else newAddToCartButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            int currentCartQuantity = variantAction.getQuantityInCartForVariant(variantObject.getId());
            int currentCartSharedQuantity = variantAction.getTotalQuantityInCartSharedForVariant(variantObject.getId());
            // Only the counter for the active cart is refreshed; the other keeps whatever an
            // earlier bind or callback left in it.
            if (cartSharedManager.haveCurrentCartShared()) {
                cartSharedQuantity = currentCartSharedQuantity;
            } else cartQuantity = currentCartQuantity;

            // Must precede updateAddButtonView, which reads the variant back from VariantAction to
            // decide whether to hide the button.
            variantAction.setVariant(variantObject);
            updateAddButtonView();

            // Smartbrand data is cleared on each bind, so click data never carries from one
            // product to the next.
            smartbrandImpression = null;
            smartbrandClick = null;

        } else {
            // Without a variant, the stock flag, cart counters and button keep their state from
            // any earlier bind.
            price.setVisibility(View.INVISIBLE);
            name.setText(product.getName());
            description.setVisibility(View.VISIBLE);
            description.setText(product.getExtendedName());
        }

        String photoUrl = thumborHelper.getSmallUrl(product);
        // A null or empty small image URL falls back to the placeholder drawable.
        if (photoUrl != null && !photoUrl.isEmpty()) {
            ((RequestBuilder) Glide.with(image)
                    .load(photoUrl)
                    .fitCenter())
                    .into(image);
        } else {
            Glide.with(image)
                    .load(R.drawable.placeholder_photo)
                    .into(image);
        }

        // Runs on every new bind, even when no variant was found, and the event then carries a
        // null variant.
        trackGlimpsePLE(variantObject);

    }

    private final VariantAction.Callback variantCallback = new VariantAction.Callback() {
        @Override
        public void isInStock(boolean inStock) {
            VariantCardView.this.inStock = inStock;
            updateAddButtonView();
        }

        @Override
        public void quantityInCart(int quantity) {
            // The quantity goes to whichever cart is active when the callback fires, not when the
            // card was bound.
            if (cartSharedManager.haveCurrentCartShared()) {
                cartSharedQuantity = quantity;
            } else cartQuantity = quantity;
            updateAddButtonView();
        }

        @Override
        public void removeAddSpinner() {
            progressBarAdd.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean updateInCartInsteadOfAddingQuantity() {
            return false;
        }

        @Override
        public void onNoInventory() {

        }
    };

    private boolean isExpressVariant(BXVariant product) {

        BXInventory variantInventory = product.getVariantInventory();
        if (variantInventory != null) {
            return warehouseManager.isWarehouseIdExpress(variantInventory.getWarehouse());
        }
        return false;
    }

    protected void updateAddButtonView() {
        // Every refresh hides the add spinner, so any stock or quantity update ends a pending add
        // indicator.
        progressBarAdd.setVisibility(INVISIBLE);
        newAddToCartButton.setText(inStock ? R.string.add : R.string.notify_me);
        newAddToCartButton.setBackground(inStock ? ContextCompat.getDrawable(getContext(), R.drawable.ada_secondary_button) : ContextCompat.getDrawable(getContext(), R.drawable.button_primary_normal));
        // In stock with at least one unit in the active cart gives the primary look with white
        // text; in stock with none gives the secondary look; out of stock shows notify-me on the
        // primary background.
        if (inStock) {
            if (cartSharedManager.haveCurrentCartShared() && cartSharedQuantity > 0) {
                newAddToCartButton.setTextColor(getResources().getColor(R.color.white));
                newAddToCartButton.setBackgroundResource(R.drawable.button_primary_normal);
            } else if (!cartSharedManager.haveCurrentCartShared() && cartQuantity > 0) {
                newAddToCartButton.setTextColor(getResources().getColor(R.color.white));
                newAddToCartButton.setBackgroundResource(R.drawable.button_primary_normal);
            } else {
                newAddToCartButton.setBackgroundResource(R.drawable.ada_secondary_button);
                newAddToCartButton.setTextColor(ContextCompat.getColor(getContext(), R.color.ada_text_primary_color));
            }
        } else
            newAddToCartButton.setTextColor(getResources().getColor(R.color.white));

        BXVariant variantObject = variantAction.getVariant();
        // VariantAction must already hold a variant, or this dereference fails; an out-of-stock
        // variant excluded from back-in-stock notifications gets no button at all.
        if (!inStock && variantObject.isExcludedFromBackInStockNotification())
            newAddToCartButton.setVisibility(View.GONE);
        else
            newAddToCartButton.setVisibility(View.VISIBLE);
    }

    private void populateSourceObject(BXVariant variant) {
        // Builds at most once per card: an existing sourceObject, a missing presenter or a null
        // variant leaves it unchanged.
        if (variant == null || sourceObject != null || presenter == null) {
            return;
        }

        Category category = presenter.getActiveCategory();
        if (category != null) {
            sourceObject = new BXAnalytics.AddToCartSourceObject();
            // internalName is preferred for the screen name with name as fallback; the
            // hard-category branch below uses internalName alone.
            String displayName = category.internalName != null ? category.internalName : category.name;

            if (category.isOfTypeSoft()) {
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_SOURCE;
                sourceObject.sourceSubArea = 0;
                sourceObject.sourceScreenName = displayName;
                sourceObject.sourceId = category.categoryId;
            } else if (category.isOfTypeSoftType()) {
                // A soft-type category whose path is exactly PREVIOUSLY_ORDERED is reported as
                // order history; any other soft-type path counts as a soft category type.
                if (category.path.equals("PREVIOUSLY_ORDERED")) {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ORDER_HISTORY_SOURCE;
                } else {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_TYPE_SOURCE;
                }
                sourceObject.sourceSubArea = 0;
                sourceObject.sourceScreenName = displayName;
                sourceObject.sourceId = category.categoryId;
            } else if (category.isOfTypeSearch()) {
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SEARCH_SOURCE;
                // Search names are quoted, so a search for milk gives a screen name of milk in
                // quotes, while sourceId keeps the raw name.
                displayName = "\"" + displayName + "\"";
                sourceObject.sourceScreenName = displayName;
                sourceObject.sourceId = category.name;
                sourceObject.sourceSubArea = 0;
            } else if (category.isOfTypeActionReference()) {
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_PLE;
                sourceObject.sourceScreenName = category.name;
                sourceObject.sourceId = category.path;
                sourceObject.sourceSubArea = 0;
            } else {
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_HARD_CATEGORY_SOURCE;
                sourceObject.sourceSubArea = 0;
                sourceObject.sourceScreenName = category.internalName;
                sourceObject.sourceId = category.categoryId;
            }

        }

        // Null here only when the presenter had no active category, and nothing further is filled
        // then.
        if (sourceObject == null) {
            return;
        }

        BXProductListEntity productListEntity = BXProductListEntity.withVariant(variant);
        if (productListEntity != null) {
            int loadedIndex = presenter.getIndexOfLoadedProduct(productListEntity);
            // A product missing from the loaded list leaves the position fields unset; the fourth
            // loaded product gets plePosition 3.
            if (loadedIndex >= 0) {
                sourceObject.plePosition = loadedIndex;
                sourceObject.pleTotal = presenter.getTotalLoadedProdcuts();
            }
        }

        if (presenter.sort != null) {
            sourceObject.sortMethod = presenter.sort;
        } else {
            // category is non-null here because sourceObject was just built from it; without a
            // presenter sort the method becomes "default", except in a soft-type SAMPLE_PERK
            // category, where it stays unset.
            if (!category.isOfTypeSoftType() || category.path == null || !category.path.equals("SAMPLE_PERK")) {
                sourceObject.sortMethod = "default";
            }
        }
    }

    private void trackGlimpsePLE(BXVariant variant) {
        // Copies context from the add-to-cart source object; when none exists yet an empty glimpse
        // object is sent, and variantId is filled only when both that object and the variant are
        // present.
        BXAnalytics.GlimpsePLESourceObject sourceObject = new BXAnalytics.GlimpsePLESourceObject();
        if (this.sourceObject != null) {
            sourceObject.sourceType = this.sourceObject.sourceType;
            sourceObject.sourceScreenName = this.sourceObject.sourceScreenName;
            sourceObject.sourceId = this.sourceObject.sourceId;
            sourceObject.sourceSubArea = this.sourceObject.sourceSubArea;
            sourceObject.subAreaRelatedId = this.sourceObject.subAreaRelatedId;
            sourceObject.plePosition = this.sourceObject.plePosition;
            sourceObject.pleTotal = this.sourceObject.pleTotal;

            if (variant != null) {
                sourceObject.variantId = variant.getId();
            }

        }
        BXAnalytics.trackGlimpsePLE(variant, sourceObject);
    }
}
