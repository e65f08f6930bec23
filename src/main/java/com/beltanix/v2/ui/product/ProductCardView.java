/*
 * A product-list card that shows one variant, or a product through its first variant, with its
 * name, prices, badges, sponsored label and favorite, add and sample actions. bindTo() fills the
 * card from a list entity, stores that entity as the view tag, and hands the variant to
 * VariantAction and FavoriteAction. It also starts a polling runnable that logs a glimpse
 * analytics event once the brand label is on screen. Both actions report back through callbacks
 * registered in onAttachedToWindow and removed in onDetachedFromWindow. Click handlers lazily
 * build a shared analytics source object from the presenter's active category. ButterKnife binding
 * followed by Dagger injection in onFinishInflate fills the fields, so none is usable earlier.
 */
package com.beltanix.v2.ui.product;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.favorites.FavoriteReplacementPopup;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.category.CategoryProductsBaseView;
import com.beltanix.v2.ui.common.Popup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public final class ProductCardView extends CardView {

    /**
     * Filled by Injector.inject in onFinishInflate; these stay null in edit mode and until
     * inflation finishes.
     */
    @Inject ThumborHelper thumborHelper;
    @Inject VariantAction variantAction;
    @Inject ProductViewer productViewer;
    @Inject FavoriteAction favoriteAction;
    @Inject BXWarehouseManager warehouseManager;
    @Inject CartManager cartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject UserManager userManager;
    @Inject ProductsService service;
    @Inject ClientConfigProvider configProvider;
    @Inject BoxedPassManager boxedPassManager;

    /**
     * Filled by ButterKnife.bind in onFinishInflate; each field's type must match the view with
     * that id in the layout, or binding fails.
     */
    @Bind({R.id.standard_view}) View standardView;
    @Bind({R.id.image}) ImageView image;
    @Bind(R.id.brand_name) TextView brandName;
    @Bind(R.id.extended_info) TextView extendedInfo;
    @Bind(R.id.product_price) TextView productPrice;
    @Bind(R.id.product_standard_price) TextView productStandardPrice;
    @Bind(R.id.product_sale_price) TextView productSalePrice;
    @Bind(R.id.regular_price_layout) LinearLayout regularPriceLayout;
    @Bind(R.id.sale_price_layout) LinearLayout salePriceLayout;
    @Bind(R.id.actions_container) LinearLayout actionContainer;
    @Bind(R.id.action1) ImageView action1;
    @Bind(R.id.progressBarAction) ProgressBar progressBarAction;
    @Bind(R.id.action2) Button action2;
    @Bind(R.id.progressBarAction2) ProgressBar progressBarAction2;
    @Bind(R.id.replace_button) Button replaceButton;
    @Bind(R.id.see_more_button) Button seeMoreButton;
    @Bind(R.id.toggle_button) CheckBox toggleButton;
    @Bind(R.id.quantity_in_cart) TextView quantityInCart;
    /**
     * A TextView bound to last_few_text_view; updateBadge bolds its text and shows it as the
     * last-few badge.
     */
    @Bind(R.id.last_few_text_view) TextView iconImage;
    @Bind(R.id.icon_image) ImageView iconImageView;
    @Bind(R.id.icon_text_view) TextView iconTextView;
    @Bind(R.id.unavailable_message) TextView unavailableMessage;
    @Bind(R.id.promo_badge_image) ImageView promoBadgeImage;
    @Bind(R.id.sponsoredLayout) LinearLayout sponsoredLayout;
    @Bind(R.id.sponsoredText) TextView sponsoredText;
    @Bind(R.id.sponsoredImage) ImageView sponsoredImage;

    /**
     * onFavoriteStatusChanged picks the filled drawable for a favorite and the unfilled one
     * otherwise.
     */
    private static final int ADD_TO_FAVS_RES_ID = R.drawable.favorite_filled;
    private static final int REMOVE_FROM_FAVS_RES_ID = R.drawable.favorite_unfilled;
    
    /**
     * Last value from the isInStock callback; updateAction2View and doAction2Click branch on it.
     */
    private boolean inStock;
    /**
     * True when the bound entity carried no variant, so the card shows a product through its first
     * variant and isInStock switches it to the See more layout.
     */
    private boolean isProduct;

    /**
     * Quantities reported by the quantityInCart callback, kept separately for the regular cart and
     * the shared cart; updateAction2View reads whichever one matches the cart that is currently
     * active.
     */
    private int cartQuantity;
    private int cartSharedQuantity;
    
    /**
     * Polling period in milliseconds for the glimpse runnable.
     */
    private final int interval = 500;
    /**
     * Stays -1 until bindTo measures the display; the glimpse runnable does nothing while it is
     * negative.
     */
    private int screenHeight =-1;
    
    /**
     * Created on the thread that builds the view, so the glimpse runnable runs there and can read
     * view positions.
     */
    private final Handler glimpePLEHandler = new Handler();

    /**
     * Set by the owner. populateSourceObject and trackGlimpsePLE read the active category, sort
     * order and loaded-product index from it, and skip all of that while it is null.
     */
    public CategoryPresenter presenter;

    /**
     * Built once by populateSourceObject and reused by every later click and glimpse. bindTo does
     * not reset it, so it keeps the values from its first build.
     */
    public BXAnalytics.AddToCartSourceObject sourceObject;
    /**
     * Set by the owner. When present, each action click stamps an intent type on it before
     * tracking, and it is forwarded with complement results.
     */
    public BXAnalytics.InteractActionSourceObject actionSourceObject;
    /**
     * Set together with the adapter by setCallbackAndPositionForComplement; showComplementVariants
     * passes this position back to the adapter along with the variants.
     */
    private int complementPosition;
    private CategoryProductsBaseView.Adapter callbackToCategoryProductBaseViewAdapter;

    /**
     * Both maps are reset on each bindTo and filled only for VISIBLE sponsored cards bound to a
     * BXProductListEntity. The click map goes into sourceObject on card and add clicks, and the
     * impression map goes into the glimpse event.
     */
    private HashMap<String, Object> smartbrandImpression;
    private HashMap<String, Object> smartbrandClick;



    /**
     * Gson reads these from "0", "1" and "2". GONE removes the sponsored row, SPACER keeps its
     * space but hides it, and VISIBLE shows it and enables its info popup.
     */
    public enum SponsoredLayoutType {
        @SerializedName("0") SPONSORED_LAYOUT_GONE_TYPE,
        @SerializedName("1")SPONSORED_LAYOUT_SPACER_TYPE,
        @SerializedName("2")SPONSORED_LAYOUT_VISIBLE_TYPE
    }

    /**
     * Defaults to GONE. It must be set before bindTo, which reads it to lay out the sponsored row
     * and to decide whether to keep smartbrand data.
     */
    private SponsoredLayoutType sponsoredLayoutType = SponsoredLayoutType.SPONSORED_LAYOUT_GONE_TYPE;
    public void setSponsoredLayoutType(SponsoredLayoutType sponsoredLayoutType) {
        this.sponsoredLayoutType = sponsoredLayoutType;
    }

    /**
     * Polls every interval until the brand label's top edge is more than 80 px down the screen and
     * above screenHeight, then logs the glimpse and stops. Any missing precondition ends polling
     * without logging. For example, with screenHeight 1920, a y of 40 reposts after 500 ms, while
     * a y of 600 logs the glimpse.
     */
    private final Runnable glimpsePLERunnable = new Runnable(){
        @Override
        public void run() {
            if(variantAction ==null) {
                return;
            }
            if(screenHeight <0) {
                return;
            }

            BXVariant variant = variantAction.getVariant();
            if(variant == null) {
                return;
            }

            if(brandName ==null ) {
                return;
            }

            // getLocationOnScreen fills x then y in pixels; only y is checked.
            int locInScreen [] = new  int [2];
            brandName.getLocationOnScreen(locInScreen);
            if(locInScreen[1] >80 && locInScreen[1] < screenHeight) {
                trackGlimpsePLE(variant);
                // Also drops any other pending copy posted by a repeated bindTo, so only one event
                // is sent.
                glimpePLEHandler.removeCallbacks(glimpsePLERunnable);
            }
            else{
                glimpePLEHandler.postDelayed(glimpsePLERunnable,interval);
            }
        }
    };

    public ProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout preview both binding and injection are skipped, so every field stays null
        // there.
        if (isInEditMode()) {
            return;
        }

        // Views are bound before injection. Both must finish before onAttachedToWindow, which
        // dereferences favoriteAction and variantAction.
        ButterKnife.bind(this);
        Injector.inject(this.getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks are registered only while attached, so state updates reach the views only
        // while they belong to a window.
        favoriteAction.resume(favoriteActionCallback);
        variantAction.resume(variantActionCallback);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps callbacks from touching the views after detach.
        // Cancelling the runnable stops a detached card from logging a glimpse.
        favoriteAction.pause(favoriteActionCallback);
        variantAction.pause(variantActionCallback);

        if(glimpePLEHandler !=null && glimpsePLERunnable !=null) {
            glimpePLEHandler.removeCallbacks(glimpsePLERunnable);
        }
        super.onDetachedFromWindow();
    }

    @OnClick
    void doCardClick() {

        // Builds the source object on the first click, and adds the smartbrand click data when
        // this card is a visible sponsored one.
        populateSourceObject(variantAction.getVariant());
        if(sourceObject != null && smartbrandClick!=null) {
            sourceObject.smartbrandClick = smartbrandClick;
        }

        // Opens details for the entity that bindTo stored as the tag; sourceObject may still be
        // null when no presenter or active category was available.
        productViewer.openProductDetails(getBoundProduct(), sourceObject);
    }

    @OnClick(R.id.action1)
    void doAction1Click() {
        // The spinner is shown only for logged-in users; loadingComplete in favoriteActionCallback
        // hides it again.
        if(userManager.isUserLoggedIn()) {
            progressBarAction.setVisibility(View.VISIBLE);
        }
        populateSourceObject(variantAction.getVariant());
        favoriteAction.toggleFavoriteStatus(getContext(), sourceObject);
        
        if(actionSourceObject != null) {
            // 1 for favorite
            actionSourceObject.intentType = 1;
            BXAnalytics.trackInteractiveActionSelected(actionSourceObject);
        }
    }


    /**
     * Lazily builds sourceObject from the presenter's active category and leaves an existing one
     * untouched, so only the first successful call has any effect. It maps the category kind to a
     * source type, screen name and id, then records the variant's position among the loaded
     * products and the sort method. A null variant, presenter or category leaves sourceObject as
     * it was.
     */
    private  void populateSourceObject(BXVariant variant) {

        if(variant == null) {
            return;
        }

        if (sourceObject == null && presenter != null) {
            Category category = presenter.getActiveCategory();
            if(category != null  ) {
                sourceObject = new BXAnalytics.AddToCartSourceObject();
                String localCatName;
                //prefer the internalName when present
                if(category.internalName != null) {
                    localCatName = category.internalName;
                }
                else {
                    localCatName = category.name;
                }

                // The kind checks run in this order, so a category that matches several of them
                // takes the first matching branch.
                if (category.isOfTypeSoft()) {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_SOURCE;
                    sourceObject.sourceSubArea = 0;
                    sourceObject.sourceScreenName = localCatName;
                    sourceObject.sourceId = category.categoryId;
                } else if (category.isOfTypeSoftType()) {
                    // Within soft category types, the PREVIOUSLY_ORDERED path is reported as an
                    // order-history source and every other path as a soft-category-type source.
                    if(category.path.equals("PREVIOUSLY_ORDERED")) {
                        sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ORDER_HISTORY_SOURCE;
                    }
                    else {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_TYPE_SOURCE;
                    }
                    sourceObject.sourceSubArea = 0;
                    sourceObject.sourceScreenName = localCatName;
                    sourceObject.sourceId = category.categoryId;
                } else if (category.isOfTypeSearch()) {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SEARCH_SOURCE;
                    // Search screen names are wrapped in double quotes while sourceId keeps the
                    // raw name; for example, a search named milk with no internalName is reported
                    // as "milk" in quotes.
                    sourceObject.sourceScreenName = "\"" + localCatName + "\"";
                    sourceObject.sourceId = category.name;
                    sourceObject.sourceSubArea = 0;
                }
                else if (category.isOfTypeActionReference()) {
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_PLE;
                    sourceObject.sourceScreenName = category.name;
                    sourceObject.sourceId = category.path; /* Actions will have a path */
                    sourceObject.sourceSubArea = 0;

                }

                else {
                    // Hard categories use internalName directly as the screen name, without the
                    // fallback to name that the other branches get.
                    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_HARD_CATEGORY_SOURCE;
                    sourceObject.sourceSubArea = 0;
                    sourceObject.sourceScreenName = category.internalName;
                    sourceObject.sourceId = category.categoryId;
                }
            }

            if (category == null) {
                return;
            }

            BXProductListEntity productListEntity = BXProductListEntity.withVariant(variant);
            if(productListEntity != null ) {
                // A negative index means the variant is not among the loaded products, so position
                // and total keep their defaults.
                int plePosition = presenter.getIndexOfLoadedProduct(productListEntity);
                if(plePosition >=0) {
                    sourceObject.plePosition = plePosition;
                    sourceObject.pleTotal = presenter.getTotalLoadedProdcuts();
                }
            }

            //use the presenter's sort when set, otherwise the default sort.
            if ( presenter.sort != null ) {
                sourceObject.sortMethod = presenter.sort;
            } else if (!category.isOfTypeSoftType() || category.path==null
                    || !category.path.equals("SAMPLE_PERK")) {
                // When the presenter has no sort, the SAMPLE_PERK soft-type category is the only
                // case left without a sort method.
                sourceObject.sortMethod = "default";
            }
        }
    }

    @OnClick(R.id.action2)
    void doAction2Click() {
        // Adds one unit to the shared cart when one is active, otherwise to the regular cart. It
        // then reports analytics and, for category sources, requests complement variants. A null
        // variant does nothing at all.
        BXVariant variant = variantAction.getVariant();
        if (variant == null) {
            return;
        }

        progressBarAction2.setVisibility(View.VISIBLE);
        cartSharedQuantity = 0;

        if (cartSharedManager.haveCurrentCartShared()) {
            // The shared quantity is read before adding and incremented locally, so analytics gets
            // the new total without waiting for a callback; for example, 2 before the tap is
            // reported as 3.
            cartSharedQuantity = variantAction.getQuantityInCartSharedForVariant(variant.getId());
            variantAction.addToCartShared(this.getContext());
            cartSharedQuantity++;
        } else {
            variantAction.addToCart(this.getContext());
        }
        

        // When out of stock, the spinner is hidden at once. When in stock, it stays until
        // removeAddSpinner or updateAction2View hides it.
        if(!inStock) {
            progressBarAction2.setVisibility(View.INVISIBLE);
        }

        populateSourceObject(variant);

        

        int quantityInCartOrCartShared = cartSharedManager.haveCurrentCartShared() ?
                cartSharedQuantity :  variantAction.getQuantityInCartForVariant(variant.getId());
        if(sourceObject != null) {
            sourceObject.newTotalQuantity = quantityInCartOrCartShared;
        }

        // Add-to-cart analytics is sent only when the variant is in stock and a source object
        // exists, always with a quantity of 1.
        if (sourceObject != null && inStock) {
            if(smartbrandClick!=null) {
                sourceObject.smartbrandClick = smartbrandClick;
            }
            BXAnalytics.trackAddToCart(variant, 1, sourceObject);
            BXAnalytics.endAddToCart(null);
        }

        if(actionSourceObject != null ) {
            //0 for add to cart
            actionSourceObject.intentType = 0;
            BXAnalytics.trackInteractiveActionSelected(actionSourceObject);
        }




        // Order-history, search and action sources get no complement request, and neither does a
        // card without a sourceObject.
        if (sourceObject != null && (sourceObject.sourceType == BXAnalytics.AddToCartSourceType.ADD_FROM_HARD_CATEGORY_SOURCE
                || sourceObject.sourceType == BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_SOURCE
                || sourceObject.sourceType == BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_TYPE_SOURCE)) {
            //Fetch complement variants only when the source is a category.
            service.complementVariants(variant.getId())
                    .compose(Observables.<BXVariantData>ioToMainThread())
                    .subscribe(new StubObserver<BXVariantData>() {
                        // ioToMainThread delivers the result on the main thread, so it may reach
                        // the adapter and views directly.
                        @Override public void onNext(BXVariantData variantData) {
                            showComplementVariants(variantData.getData().getVariants());
                        }
                    });
        }
    }

    @OnClick(R.id.replace_button)
    void showReplacePopup() {
        // The popup opens only when the variant lists at least one replaceable variant.
        BXVariant variant = variantAction.getVariant();
        if (variant != null && 
            variant.getReplaceableVariants() != null && 
            variant.getReplaceableVariants().size() > 0) {
            FavoriteReplacementPopup replacementPopup = new FavoriteReplacementPopup(getContext(), variant);
            replacementPopup.show();
        }
    }
    
    @OnClick(R.id.toggle_button)
    void toggleButtonClick() {

        // The CheckBox has already flipped by the time this runs, so each refusal path below puts
        // its state back.
        Boolean isChecked = this.toggleButton.isChecked();

        // Members of a shared cart who are not its owner may not change samples; the check is
        // reverted and a no-access popup is shown.
        if (cartSharedManager.haveCurrentCartShared() && !cartSharedManager.isCurrentCartSharedOwner()) {
            this.toggleButton.setChecked(!isChecked);
            String message = getContext().getString(R.string.cartshared_sample_noaccess);
            Popup popup = Popup.createDescriptor()
                    .message(message)
                    .positiveAction(getContext().getString(R.string.ok))
                    .buildPopup();
            popup.show(getContext());
            return;
        }

        BXVariant variant = variantAction.getVariant();
        // A quantity above zero means the sample is already in the active cart, so the tap removes
        // it. Otherwise the tap adds it, unless that cart already holds the maximum number of
        // samples.
        int quantityInCart = cartSharedManager.haveCurrentCartShared() ?
                variantAction.getQuantityInCartSharedForVariant(variant.getId()) : variantAction.getQuantityInCartForVariant(variant.getId());
        if (quantityInCart > 0) {
            // already in cart
            if (cartSharedManager.haveCurrentCartShared()) {
                variantAction.removeFromCartShared();
            } else {
                variantAction.removeFromCart();
            }
        } else {
            if (cartSharedManager.haveCurrentCartShared()) {
                if (cartSharedManager.cartSharedHasOrExceedsSampleMaximum()) {
                    this.toggleButton.setChecked(false);

                    String message;
                    // A maximum above 1 fills the plural message with the maximum as a string; for
                    // example, a maximum of 3 inserts "3". A maximum of 1 uses the single-sample
                    // text. The regular-cart branch below follows the same rule.
                    if(cartSharedManager.maxSamples()>1) {
                        message = getContext().getString(R.string.cartshared_sample_exceed_message, cartSharedManager.maxSamples()+"");
                    } else {
                        message = getContext().getString(R.string.cartshared_sample_exceed_single_message);
                    }
                    Popup popup = Popup.createDescriptor()
                            .message(message)
                            .positiveAction(getContext().getString(R.string.ok))
                            .buildPopup();
                    popup.show(getContext());
                } else {
                    variantAction.addToCartShared(this.getContext());
                }
            } else { 
            if (cartManager.cartHasOrExceedsSampleMaximum()) {
                this.toggleButton.setChecked(false);

                String message;
                if(cartManager.maxSamples()>1) {
                    message = getContext().getString(R.string.exceed_sample_message, cartManager.maxSamples()+"");
                } else {
                    message = getContext().getString(R.string.exceed_single_sample_message);
                }
                Popup popup = Popup.createDescriptor()
                        .message(message)
                        .positiveAction(getContext().getString(R.string.ok))
                        .buildPopup();
                popup.show(getContext());
            } else { 
                variantAction.addToCart(this.getContext());
            }
        }
    }

    }

    @OnClick(R.id.sponsoredLayout)
    void sponsoredLayoutClick() {
        // Only a visible sponsored label opens the info popup; taps in the GONE and SPACER states
        // are ignored.
        if(sponsoredLayoutType!=SponsoredLayoutType.SPONSORED_LAYOUT_VISIBLE_TYPE) {
            return;
        }

        String message = "These product listings are served by ads on shop.example";
        Popup popup = Popup.createDescriptor()
                .title("Sponsored Product")
                .message(message)
                .positiveAction("Okay")
                .buildPopup();
        popup.show(getContext());
    }

    /**
     * Mirrors the favorite state on action1. The button is hidden while the status is unknown and
     * shows the filled or unfilled icon once the status is known. The spinner from doAction1Click
     * is hidden when loading completes.
     */
    private final FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {
        @Override
        public void onFavoriteStatusUnknown() {
            action1.setVisibility(View.INVISIBLE);
        }
        
        @Override
        public void onFavoriteStatusChanged(boolean favorite) {
            action1.setVisibility(View.VISIBLE); 
            action1.setImageResource(favorite ? ADD_TO_FAVS_RES_ID : REMOVE_FROM_FAVS_RES_ID);
        }

        @Override
        public void loadingComplete() {
            progressBarAction.setVisibility(View.INVISIBLE);
        }


    };

    /**
     * Receives stock and cart-quantity updates for the bound variant, then rebuilds the action
     * buttons, the stock message, the image alpha and the badge.
     */
    private final VariantAction.Callback variantActionCallback = new VariantAction.Callback() {

        @Override
        public boolean updateInCartInsteadOfAddingQuantity() {
            return false;
        }

        @Override 
        public void onNoInventory() {
            // Marks the variant as no longer available: the add button is removed, the image
            // dimmed to 25%, and the replace button offered when replacements exist. Assumes a
            // variant is bound.
            standardView.setVisibility(View.VISIBLE);
            //hide add to cart button
            action2.setVisibility(View.GONE); 
            unavailableMessage.setVisibility(View.VISIBLE);
            unavailableMessage.setText(R.string.no_longer_available);
            image.setAlpha(0.25f);
            //check if has replaceable variant and show replace button
            BXVariant variant = variantAction.getVariant();
            if (variant.getReplaceableVariants() != null && 
                variant.getReplaceableVariants().size() > 0) {
                replaceButton.setVisibility(View.VISIBLE);
            }
        }

        @Override 
        public void isInStock(boolean inStock) {
            standardView.setVisibility(View.VISIBLE);
            // Resets every action to the plain add state, then applies the express icon, the stock
            // message and the sample or product layout. The order matters: updateViewForSample and
            // updateViewForProduct hide action2 again after updateAction2View shows it.
            BXVariant variant = variantAction.getVariant();
            replaceButton.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            seeMoreButton.setVisibility(View.GONE);
            seeMoreButton.setEnabled(false);
            actionContainer.setVisibility(View.VISIBLE);
            action2.setVisibility(View.VISIBLE);
            ProductCardView.this.inStock = inStock;
            updateAction2View();

            //if express, add a lightning drawable
            boolean isExpress = isExpressVariant(variantAction.getVariant());
            if (inStock && isExpress) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_lightning_padding);
                action2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                 action2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if(!inStock) {
                unavailableMessage.setVisibility(View.VISIBLE);
                unavailableMessage.setText(R.string.currently_unavailable);
                image.setAlpha(0.25f); 
            }
            else {
                unavailableMessage.setVisibility(View.GONE); //set gone if back in stock
                image.setAlpha(1.0f);
            }

            // Product type 1 switches the card to the sample toggle layout in place of the add
            // button.
            if(variant != null && variant.getProduct() != null && variant.getProduct().getProductType() == 1) {
                updateViewForSample();
            }

            //Just update the view for either the product or sample in case the sample variant has come back in stock.
            if (isProduct) {
                // Product cards always get See more; a sample variant is handled in the else
                // branch only when the card is not a product.
                updateViewForProduct();
            }
            else if (variant != null && variant.getProduct() != null && variant.getProduct().getProductType() == 1) {
                updateViewForSample();
            }
            updateBadge(variant);
        }

        @Override 
        public void quantityInCart(int quantity) {
            //Setting the quantity value either for cartShared or cart

            if (cartSharedManager.haveCurrentCartShared()) {
                cartSharedQuantity = quantity;

            } else {
                cartQuantity = quantity;
            }
            

            quantityInCart.setVisibility(View.GONE); //kept hidden
            updateAction2View();

            BXVariant variant = variantAction.getVariant();
            if(variant != null && variant.getProduct() != null && variant.getProduct().getProductType() == 1) {
                updateViewForSample();
            }
            updateBadge(variant);
        }

        @Override 
        public void removeAddSpinner() {
            progressBarAction2.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Styles action2 from inStock and the active cart's quantity. In stock with a quantity above 0
     * gives white text on the primary style. In stock with 0 gives bold Add on the secondary
     * style. Out of stock gives Notify me on the primary style. Out-of-stock variants excluded
     * from back-in-stock notification hide the button entirely.
     */
    protected void updateAction2View() {
        progressBarAction2.setVisibility(View.INVISIBLE);

        // The text is set first because the bold span below wraps whatever text the button holds
        // at that point.
        action2.setText(inStock ? R.string.add : R.string.notify_me);

        if (inStock) {

            if (cartSharedManager.haveCurrentCartShared()) {
                //if the cartshared has any item, we want to show selected style, otherwise not.
                if ( cartSharedQuantity > 0) {
                    action2.setTextColor(getResources().getColor(R.color.white));
                    action2.setBackgroundResource(R.drawable.selector_button_primary);
                    
                }
                else {
                    action2.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                    action2.setBackgroundResource(R.drawable.secondary_button_background);
                    SpannableString ss = new SpannableString(action2.getText());
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
                    action2.setText(ss);
                }
                
            } else if (!cartSharedManager.haveCurrentCartShared()) {
                if(cartQuantity>0) {
                    action2.setTextColor(getResources().getColor(R.color.white));
                    action2.setBackgroundResource(R.drawable.selector_button_primary);
                }
                else{
                    action2.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                    action2.setBackgroundResource(R.drawable.secondary_button_background);
                    //bold text
                    SpannableString ss = new SpannableString(action2.getText());
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
                    action2.setText(ss);
                }
            } else {

                action2.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                action2.setBackgroundResource(R.drawable.secondary_button_background);
                SpannableString ss = new SpannableString(action2.getText());
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
                action2.setText(ss);

            }
        }
        else {

            action2.setTextColor(getResources().getColor(R.color.white));
            action2.setBackgroundResource(R.drawable.button_primary_normal);
        }
        
        BXVariant variant = variantAction.getVariant();
        if (!inStock && variant.isExcludedFromBackInStockNotification()) {
            action2.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the favorite and add buttons with the sample toggle and syncs its checked state
     * with the active cart's quantity. On Lollipop and later the checked toggle is fully opaque.
     * An unchecked toggle is 0.26 opaque when the regular cart has reached its sample limit and
     * 0.54 otherwise.
     */
    protected void updateViewForSample() {

        BXVariant variant = variantAction.getVariant();

        action1.setVisibility(View.GONE);
        action2.setVisibility(View.GONE);
        toggleButton.setVisibility(View.VISIBLE);

        int quantityInCart = cartSharedManager.haveCurrentCartShared() ?
                variantAction.getTotalQuantityInCartSharedForVariant(variant.getId()) : variantAction.getQuantityInCartForVariant(variant.getId());
        if(quantityInCart > 0) {
            toggleButton.setChecked(true);
            // setButtonTintList needs API 21, so older devices keep the default checkbox look and
            // only the checked state changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toggleButton.setAlpha(1);
                toggleButton.setButtonTintList(getContext().getResources().getColorStateList(R.color.ada_primary_dark));
            }
        } 
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (cartManager.cartHasOrExceedsSampleMaximum()) {
                    toggleButton.setAlpha((float) 0.26);
                } else {
                    toggleButton.setAlpha((float) 0.54);
                }
                toggleButton.setButtonTintList(getContext().getResources().getColorStateList(R.color.black));
            }
            toggleButton.setChecked(false);
        }
    }

    /**
     * Hides the favorite and add actions and enables See more, whose click opens product details
     * just as a card tap does.
     */
    protected void updateViewForProduct() {
        action1.setVisibility(View.GONE);
        action2.setVisibility(View.GONE);
        seeMoreButton.setVisibility(View.VISIBLE);
        seeMoreButton.setEnabled(true);
    }

    @OnClick(R.id.see_more_button)
    void seeMoreClick() {
        doCardClick();
    }

    /**
     * Returns the entity stored by bindTo; the cast throws if some other object was set as the
     * tag.
     */
    private BXListEntity getBoundProduct() {
        return (BXListEntity) getTag();
    }

    /**
     * Express status depends only on the inventory's warehouse id; a variant without inventory is
     * never express.
     */
    private boolean isExpressVariant(BXVariant variant) {
        BXInventory inventory = variant.getVariantInventory(); 
        if (inventory != null) {
            String warehouseID = inventory.getWarehouse();
            return warehouseManager.isWarehouseIdExpress(warehouseID);
        }

        return false;
    }

    public void removeBorder() {
        //remove the elevation shadow
        setCardElevation(0f);
    }


    /**
     * This method is invoked as a result of complementVariants API invocation (it may return 0 or many complement items),
     * and this is used to update the UI.
     */
    private void showComplementVariants(final List<BXVariant> complementVariants) {

        if(complementVariants == null || complementVariants.size() == 0) {
            return;
        }


        // Without an adapter callback, the complement variants are dropped.
        if (callbackToCategoryProductBaseViewAdapter != null) {
            callbackToCategoryProductBaseViewAdapter.callbackToShowComplement(complementPosition, complementVariants, sourceObject, actionSourceObject);
        }
    }

    public void setCallbackAndPositionForComplement(CategoryProductsBaseView.Adapter adapter, int complementPosition){
        callbackToCategoryProductBaseViewAdapter = adapter;
        this.complementPosition = complementPosition;
    }

    /**
     * Fills the card from one list entity and can be called again for a new entity. An entity
     * without a variant must carry a product, whose first variant is shown and isProduct is set.
     * Sponsored row, name, extended info, badge, prices, promo badge, image and favorite variant
     * all come from the variant, and glimpse polling starts. Finally VariantAction receives the
     * variant and later reports stock and quantity through variantActionCallback.
     */
    public void bindTo(BXListEntity entity) {
        setTag(entity);
        BXVariant variant = entity.getEntityVariant();

        // Clears any add spinner left over from a previous binding of this view.
        progressBarAction2.setVisibility(View.INVISIBLE);

        isProduct = false;
        BXProduct product = null;
        if (variant == null) {
            isProduct = true;
            product = entity.getEntityProduct();
            variant = product.getFirstVariant();
        }

        if(sponsoredLayoutType ==  SponsoredLayoutType.SPONSORED_LAYOUT_GONE_TYPE) {
            sponsoredLayout.setVisibility(View.GONE);
            sponsoredText.setVisibility(View.INVISIBLE
            );
            sponsoredImage.setVisibility(View.INVISIBLE
            );
        }
        else if(sponsoredLayoutType ==  SponsoredLayoutType.SPONSORED_LAYOUT_SPACER_TYPE) {
            sponsoredLayout.setVisibility(View.INVISIBLE);
            sponsoredText.setVisibility(View.INVISIBLE
            );
            sponsoredImage.setVisibility(View.INVISIBLE);
        }
        else if(sponsoredLayoutType ==  SponsoredLayoutType.SPONSORED_LAYOUT_VISIBLE_TYPE) {
            sponsoredLayout.setVisibility(View.VISIBLE);
            sponsoredText.setVisibility(View.VISIBLE
            );
            sponsoredImage.setVisibility(View.VISIBLE);
        }

        if (variant != null) {
            
            if (isProduct && product != null) {
                String productBrand;
                // The product brand wins over the variant brand, and a space is added only after a
                // non-empty brand. For example, brand B with name Soap gives "B Soap", and no
                // brand gives "Soap".
                if(!BXStringUtils.isNullOrEmpty(product.getBrand())) {
                    productBrand = product.getBrand();
                }
                else {
                    productBrand = variant.getBrand();
                }
                if(!BXStringUtils.isNullOrEmpty(productBrand)) {
                    productBrand+= " ";
                }
                //use brand and name from product (if it exists)
                String productName =  productBrand +(BXStringUtils.isNullOrEmpty(product.getEntityName())? variant.getEntityName() : product.getEntityName());
                brandName.setText(productName);
                extendedInfo.setVisibility(View.GONE);
            }
            else {
                //variant has a name and brand
                String productName = variant.getBrand();
                if (!productName.isEmpty()) {
                    productName = productName +" ";
                }
                productName = productName + variant.getEntityName();
                brandName.setText(productName);
                extendedInfo.setVisibility(View.VISIBLE);

                // extendedInfo2 comes first and is joined to extendedInfo1 by a middle dot, e.g.
                // "500 ml ･ 2 pack". With neither present, the view is hidden and its text
                // cleared.
                String extendedInfoVal = "";
                boolean hasExtendedInfo2 = !BXStringUtils.isNullOrEmpty(variant.getExtendedInfo2());
                boolean hasExtendedInfo1 = !BXStringUtils.isNullOrEmpty(variant.getExtendedInfo1());
                if ( hasExtendedInfo2) {
                    extendedInfoVal = variant.getExtendedInfo2();
                    if (hasExtendedInfo1) {
                        extendedInfoVal += " ･ " + variant.getExtendedInfo1();
                    }
                }
                else if (hasExtendedInfo1) {
                    extendedInfoVal = variant.getExtendedInfo1();
                }
                else {
                    extendedInfo.setVisibility(View.GONE);
                }
                extendedInfo.setText(extendedInfoVal);
            }

            updateBadge(variant);

            // On sale, productSalePrice holds the standard price with a strike-through, and
            // productStandardPrice holds the current price.
            if (variant.isOnSale()) {
                regularPriceLayout.setVisibility(View.GONE);
                productPrice.setVisibility(View.GONE);
                salePriceLayout.setVisibility(View.VISIBLE);
                productSalePrice.setVisibility(View.VISIBLE);
                productStandardPrice.setVisibility(View.VISIBLE);
                productSalePrice.setText(variant.getEntityStandardPrice());
                productSalePrice.setPaintFlags(productSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productStandardPrice.setText(variant.getEntityPrice());
                // A current price string longer than 14 characters hides the struck-through price;
                // for example, a 15-character price leaves only the current price visible.
                if (variant.getEntityPrice() != null && variant.getEntityPrice().length() > 14 ) {
                    productSalePrice.setVisibility(View.GONE); 
                }
            } 
            else {
                productSalePrice.setVisibility(View.GONE);
                productStandardPrice.setVisibility(View.GONE);
                regularPriceLayout.setVisibility(View.VISIBLE);
                productPrice.setText(variant.getEntityPrice());
                productPrice.setVisibility(View.VISIBLE);
            }

            //check for promo badges and show then if necessary 

            if (variant.hasPromoBadge()) {
                // The badge image loads only when the variant has a promo badge and also allows it
                // in the list.
                if (variant.showPromoBadgeInPLE() ) {
                    promoBadgeImage.setVisibility(View.VISIBLE);
                    Glide.with(promoBadgeImage)
                            .load(variant.getPromotionBadge().getUrl())
                            .centerInside()
                            .into(promoBadgeImage);
                }
                else {
                    promoBadgeImage.setVisibility(View.GONE);
                }
            }
            else {
                promoBadgeImage.setVisibility(View.GONE);
            }
            
            loadImage(variant);
            setupActions(variant);
            
            //Getting the screen height
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            // The display height is re-read on each bind; the glimpse runnable compares the brand
            // label's y position against it.
            screenHeight = metrics.heightPixels;
            
            // Polling continues until the glimpse is logged or onDetachedFromWindow cancels it.
            glimpePLEHandler.postDelayed(glimpsePLERunnable,interval);
            
        }
        // Runs even when variant is null, so VariantAction always holds the current binding rather
        // than an earlier one.
        variantAction.setVariant(variant);

        //ensure by default that smartbrand values are cleared
        smartbrandImpression = null;
        smartbrandClick=null;

        // Smartbrand data is kept only for visible sponsored cards backed by a
        // BXProductListEntity; all other cards leave both maps null.
        if (sponsoredLayoutType == SponsoredLayoutType.SPONSORED_LAYOUT_VISIBLE_TYPE) {
            if (entity  instanceof BXProductListEntity) {
                BXProductListEntity productListEntity = (BXProductListEntity) entity;
                smartbrandImpression = productListEntity.getSmartbrandImpression();
                smartbrandClick = productListEntity.getSmartbrandClick();
            }
        }
    }

    /**
     * Shows at most one corner badge, in priority order. First is the boxed-pass bonus image, when
     * the variant's bonus is not yet in the cart. Next is the sale text, then the last-few text
     * for a non-express variant whose available count is above 0 and at most the configured
     * trigger. All three start hidden, so no match shows none. For example, a trigger of 5 shows
     * last-few for counts 1 to 5 but not for 0 or 6.
     */
    private void updateBadge(BXVariant variant) {

        iconImage.setVisibility(View.GONE);
        iconImageView.setVisibility(View.GONE);
        iconTextView.setVisibility(View.GONE);

        BXInventory inventory = variant.getVariantInventory();
        BXClientConfig clientConfig = configProvider.getLatestConfig();
        boolean isExpress = isExpressVariant(variant);

        Cart cart  = cartManager.latestCart();
       //apply bonus
        if (boxedPassManager.doesVariantHaveBonus(variant) && cart != null && !cart.hasBoxedPassBonusWithId(boxedPassManager.getEligibleVariantBonus(variant).getId())) {
            iconImageView.setImageResource(R.drawable.boxed_pass_ple_bonus_badge);
            iconImageView.setVisibility(View.VISIBLE);
            iconTextView.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconImageView.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Sizes are given in dp and converted to pixels for the current density, making the
            // bonus icon 33 dp square.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,33, metrics);
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,33, metrics);
            params.width = (int) height;
            params.height = (int) width;
            iconImageView.setLayoutParams(params);

        } //apply sale badge
        else if (variant.isOnSale()) {
            SpannableString ss = new SpannableString(iconTextView.getText());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            iconTextView.setVisibility(View.VISIBLE);
            iconTextView.setText(ss);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconTextView.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The sale badge gets a width of 48 dp and a height of 30 dp.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48, metrics);
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30, metrics);
            params.width = (int) height;
            params.height = (int) width;
            iconTextView.setLayoutParams(params);
        } //apply last few badge
        else if (!isExpress && inventory !=null && clientConfig != null && iconImage.getVisibility()!= View.VISIBLE &&
                clientConfig.getLastFewBadgeTrigger()> 0 && inventory.getAvailableCount() <= clientConfig.getLastFewBadgeTrigger() &&  inventory.getAvailableCount() > 0) {
            SpannableString ss = new SpannableString(iconImage.getText());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
            iconImage.setText(ss);
            iconImage.setVisibility(View.VISIBLE);
            iconTextView.setVisibility(View.GONE);
            iconImageView.setVisibility(View.GONE);
        }
    }

    protected void trackGlimpsePLE(final BXVariant variant) {

        trackGlimpsePLE(variant, false);

    }

    /**
     * Builds a glimpse source object and logs it once. If sourceObject exists, its fields are
     * copied and a missing sourceId is filled from the active category. Otherwise the same
     * category mapping as populateSourceObject is applied, without creating sourceObject.
     * Complements are marked with the bound variant as related id. Product cards log a product
     * glimpse; every other card logs a variant glimpse.
     */
    protected void trackGlimpsePLE(final BXVariant variant, boolean isComplement) {

        boolean tracked = false;
        BXAnalytics.GlimpsePLESourceObject glimpsePLESourceObject = new BXAnalytics.GlimpsePLESourceObject();
        if (sourceObject != null) {
            glimpsePLESourceObject.sourceType = sourceObject.sourceType;
            glimpsePLESourceObject.sourceScreenName = sourceObject.sourceScreenName;
            glimpsePLESourceObject.sourceId = sourceObject.sourceId;
            glimpsePLESourceObject.sourceSubArea = sourceObject.sourceSubArea;
            glimpsePLESourceObject.subAreaRelatedId = sourceObject.subAreaRelatedId;
            glimpsePLESourceObject.plePosition = sourceObject.plePosition;
            glimpsePLESourceObject.pleTotal = sourceObject.pleTotal;

            if (presenter != null) {
                if ( presenter.sort != null ) {
                    glimpsePLESourceObject.sortMethod = presenter.sort;
                }

                if (glimpsePLESourceObject.sourceId == null) {
                    Category category = presenter.getActiveCategory();
                    if(category != null  ) {
                        if (category.isOfTypeSoft()) {
                            glimpsePLESourceObject.sourceId = category.categoryId;
                        } else if (category.isOfTypeSoftType()) {
                            glimpsePLESourceObject.sourceId = category.categoryId;
                        }
                        else if (category.isOfTypeSearch()) {
                            glimpsePLESourceObject.sourceId = category.name;
                        }
                        else if (category.isOfTypeActionReference()) {
                            glimpsePLESourceObject.sourceId = category.path;
                        }
                        else {
                            glimpsePLESourceObject.sourceId = category.categoryId;
                        }

                        //fall back to the default sort when none is set.
                        if (glimpsePLESourceObject.sortMethod == null && (!category.isOfTypeSoftType() || category.path == null
                                || !category.path.equals("SAMPLE_PERK"))) {
                            glimpsePLESourceObject.sortMethod = "default";
                        }
                    }
                }
            }
        }


        else if (presenter != null) {
            Category category = presenter.getActiveCategory();
            if(category != null  ) {

                String localCatName;
                //prefer the internalName when present
                if(category.internalName != null) {
                    localCatName = category.internalName;
                }
                else {
                    localCatName = category.name;
                }

                if (category.isOfTypeSoft()) {
                    glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_SOURCE;
                    glimpsePLESourceObject.sourceSubArea = 0;
                    glimpsePLESourceObject.sourceScreenName = localCatName;
                    glimpsePLESourceObject.sourceId = category.categoryId;
                } else if (category.isOfTypeSoftType()) {
                    // With the constant as the receiver, a null path is simply treated as not
                    // order history.
                    if("PREVIOUSLY_ORDERED".equals(category.path)) {
                        glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ORDER_HISTORY_SOURCE;
                    }
                    else {
                        glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SOFT_CATEGORY_TYPE_SOURCE;
                    }
                    glimpsePLESourceObject.sourceSubArea = 0;
                    glimpsePLESourceObject.sourceScreenName = localCatName;
                    glimpsePLESourceObject.sourceId = category.categoryId;
                } else if (category.isOfTypeSearch()) {
                    glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SEARCH_SOURCE;
                    glimpsePLESourceObject.sourceScreenName = "\"" + localCatName + "\"";
                    glimpsePLESourceObject.sourceId = category.name;
                    glimpsePLESourceObject.sourceSubArea = 0;
                }

                else if (category.isOfTypeActionReference()) {
                    glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_PLE;
                    glimpsePLESourceObject.sourceScreenName = category.name;
                    glimpsePLESourceObject.sourceId = category.path; /* Actions will have a path */
                    glimpsePLESourceObject.sourceSubArea = 0;
                }
                else {
                    glimpsePLESourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_HARD_CATEGORY_SOURCE;
                    glimpsePLESourceObject.sourceSubArea = 0;
                    glimpsePLESourceObject.sourceScreenName = category.internalName;
                    glimpsePLESourceObject.sourceId = category.categoryId;
                }

                // Here the sort method is set only when the variant maps to a list entity, unlike
                // populateSourceObject, which sets it regardless.
                BXProductListEntity productListEntity = BXProductListEntity.withVariant(variant);
                if(productListEntity != null ) {
                    int plePosition = presenter.getIndexOfLoadedProduct(productListEntity);
                    if(plePosition >=0) {
                        glimpsePLESourceObject.plePosition = plePosition;
                        glimpsePLESourceObject.pleTotal = presenter.getTotalLoadedProdcuts();
                    }

                    //use the presenter's sort when set, otherwise the default sort.
                    if ( presenter.sort != null ) {
                        glimpsePLESourceObject.sortMethod = presenter.sort;
                    } else if (!category.isOfTypeSoftType() || category.path==null
                            || !category.path.equals("SAMPLE_PERK")) {
                        glimpsePLESourceObject.sortMethod = "default";
                    }
                }
            }
        }

        if(variant != null) {
            glimpsePLESourceObject.variantId = variant.getId();
        }
        if(smartbrandImpression!=null) {
            glimpsePLESourceObject.smartbrandImpression = smartbrandImpression;
        }

        if (isComplement) {
            //Complement Items
            glimpsePLESourceObject.sourceSubArea = 2;
            if(variantAction.getVariant() != null) {
                glimpsePLESourceObject.subAreaRelatedId = variantAction.getVariant().getId();
            }
        }

        // A product card logs the product glimpse when its tag still holds an entity with a
        // product; tracked stops a second, variant-level event.
        if (isProduct && getTag() != null && getTag() instanceof BXListEntity) {
            BXProduct product = ((BXListEntity) getTag()).getEntityProduct();
            if(product != null) {
                tracked = true;
                BXAnalytics.trackGlimpseProductPLE(product, variant, glimpsePLESourceObject);
            }
        }

        if ( ! tracked ) {
            BXAnalytics.trackGlimpsePLE(variant, glimpsePLESourceObject);
        }
    }

    /**
     * Loads ThumborHelper's medium-size URL through Glide with a placeholder. A null or empty URL
     * clears the image, so the previous binding's picture is not kept.
     */
    private void loadImage(BXListEntity listEntity) {
        String url = thumborHelper.getMediumUrl(listEntity);
        if (url != null && !url.isEmpty()) {
            Glide.with(this.getContext())
                    .load(url)
                    .fitCenter()
                    .placeholder(R.drawable.placeholder_photo)
                    .into(image);
        } else {
            image.setImageResource(0);
        }
    }

    private void setupActions(final BXVariant variant) {
        // FavoriteAction toggles the favorite status of the variant set here and reports that
        // status through favoriteActionCallback.
        favoriteAction.setVariant(variant);
    }
}
