/*
 * Card that shows a title, an optional subtitle and a ProductsPager of products for a featured
 * category or soft category. bindTo sets the labels and subscribes productsObserver to a
 * LimitedProductsLoader request for six products. onNext passes the list to bindToProducts, which
 * builds analytics source objects from the view tag and binds the pager, or hides the card when
 * the list is empty. Detaching cancels a pending request and flags a reload, and
 * onAttachedToWindow replays bindTo with the stored item. bindToSoftCategory wraps a root soft
 * category as a FeaturedItem and is the only path that enables the view-all action.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.ProductListData;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.category.featured.items.FeaturedCategory;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryServerGenerated;
import com.beltanix.v2.product.LimitedProductsLoader;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.pdp.ProductsPager;

import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;

public final class CategoryProductItemView extends CardView {
    ProductsPager productsPager;
    TextView textViewTitle;
    TextView textViewSubtitle;
    LinearLayout textContainer;
    TextView viewAll;

    @Inject LimitedProductsLoader productsLoader;
    @Inject FeaturedViewer featuredViewer;

    /**
     * The live product subscription, or null when no request is pending. The observer clears it on
     * completion or error, so a non-null value at detach means the request was cut short.
     */
    private Subscription productsRequest;
    /**
     * The last item passed to bindTo, kept so the request can be replayed after reattachment.
     */
    private FeaturedItem boundItem;
    /**
     * Set only when detaching interrupts a pending request for a bound item.
     */
    private boolean reloadOnAttach;

    /**
     * Set only by bindToSoftCategory; onClickViewAll navigates only when it is non-null. bindTo
     * alone leaves it unchanged.
     */
    private BXRootSoftCategory softCategory;
    /**
     * One shared observer serves every request, so its callbacks act on whichever item is
     * currently bound.
     */
    private final Observer<ProductListData> productsObserver = new Observer<ProductListData>() {
        @Override
        public void onCompleted() {
            productsRequest = null;
        }

        @Override
        public void onError(Throwable e) {
            productsRequest = null;
        }

        @Override
        public void onNext(ProductListData products) {
            bindToProducts(products.items);
        }
    };

    public CategoryProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Edit-mode previews have no object graph, so injection and view binding are skipped.
        if (isInEditMode()) return;
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach) {
            // The flag is cleared before bindTo, which also clears it, so the reload happens once
            // per reattachment.
            reloadOnAttach = false;
            bindTo(boundItem);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A request that already finished leaves this null, so no reload is scheduled and the
        // bound products remain.
        if (productsRequest != null) {
            productsRequest.unsubscribe();
            productsRequest = null;
            // With no bound item there is nothing to replay, so the flag stays false.
            reloadOnAttach = boundItem != null;
        }
    }

    private void bindToProducts(List<BXProductListEntity> products) {
        // An empty list hides the whole card. The next bindTo makes it visible again.
        if (products.size() > 0) {

            int totalProducts = products.size();


            // Set the source and action objects for analytics
            BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
            sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_FEATURED_HOMEPAGE_SOURCE;
            sourceObject.sourceScreenName = "Featured";

            BXAnalytics.InteractActionSourceObject actionSourceObject = new BXAnalytics.InteractActionSourceObject();
            actionSourceObject.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_HOME_LIST_ENTITY;

            // Without a tag, sourceSubArea, subAreaRelatedId and the action endpoint fields keep
            // their defaults, and only the source type, screen name, endpoint type and pleTotal
            // are set.
            if (getTag() != null) {
                if (getTag() instanceof FeaturedSoftCategoryServerGenerated) {
                    sourceObject.sourceSubArea = 16;
                    initSourceObjectId(sourceObject, (FeaturedSoftCategoryServerGenerated) getTag());
                } else if (getTag() instanceof FeaturedCategory) {
                    // Checking for category type in order to pick
                    // the correct subArea
                    FeaturedCategory featuredBaseCategory = (FeaturedCategory) getTag();
                    if (featuredBaseCategory.category != null) {
                        // The category type selects the sub-area: type 3 gives 21, type 5 gives
                        // 17, and any other type or a null category gives 20.
                        if (featuredBaseCategory.category.type == 3) {
                            sourceObject.sourceSubArea = 21;
                        } else if (featuredBaseCategory.category.type == 5) {
                            sourceObject.sourceSubArea = 17;
                        } else {
                            sourceObject.sourceSubArea = 20;
                        }
                    } else {
                        sourceObject.sourceSubArea = 20;
                    }
                    initSourceObjectId(sourceObject, (FeaturedCategory) getTag());
                }
                // This cast requires the tag to be a FeaturedItem; its position, total and
                // descriptor ids feed the action source object.
                FeaturedItem item = (FeaturedItem) getTag();
                actionSourceObject.endpointPosition = item.itemPosition;
                actionSourceObject.endpointTotal = item.itemTotal;
                actionSourceObject.actionId = item.descriptor.actionId;
                actionSourceObject.endpointId = item.descriptor.id;
            }
            // This is the count actually received; for example, a loader returning four items
            // gives a pleTotal of 4.
            sourceObject.pleTotal = totalProducts;

            // Both objects are set before bindTo so the pager has them when it binds the products.
            productsPager.sourceObject = sourceObject;
            productsPager.actionSourceObject = actionSourceObject;

            productsPager.bindTo(products);
        } else {
            setVisibility(GONE);
        }
    }

    public void bindToSoftCategory(BXRootSoftCategory softCategory, String overrideTitle, String overrideSubTitle) {
        this.softCategory = softCategory;

        String title;
        // A null or empty override falls back to the soft category's display name. For example, an
        // override of "" with a display name of "Snacks" gives the title "Snacks".
        if (overrideTitle != null && overrideTitle.length() > 0) {
            title = overrideTitle;
        } else {
            title = this.softCategory != null ? this.softCategory.getDisplayName() : null;
        }
        if (this.softCategory != null) {
            // The soft category id fills both the descriptor id and the actionId. The override
            // subtitle goes into both the tagline and subText, and the raw override title, even
            // when null, goes into the call-to-action text.
            final FeaturedItem.Descriptor descriptor = new FeaturedItem.Descriptor(
                    softCategory.getId(),// int id,
                    title,
                    null,//imageMedium,
                    1F,
                    overrideSubTitle,//taglineText
                    overrideTitle,//callToActionText,
                    softCategory.getId(),//actionId,
                    overrideSubTitle//subText
            );

            // The category is reduced to a childless Category before wrapping, and bindTo then
            // loads products for that category.
            final FeaturedItem category = new FeaturedSoftCategoryServerGenerated(descriptor, Category.childlessCategoryFrom(softCategory));
            bindTo(category);
        } else {
            // softCategory was already set to null above, so the view-all action will not navigate
            // either.
            setVisibility(GONE);
        }

    }

    public void bindTo(FeaturedItem featured) {

        // Cancels the previous item's request so its late results cannot overwrite the pager for
        // this item.
        if (productsRequest != null) {
            productsRequest.unsubscribe();
        }
        boundItem = featured;
        // A fresh bind replaces any reload that was pending from an earlier detach.
        reloadOnAttach = false;
        // Reverses a GONE set by an earlier empty result or a null soft category.
        setVisibility(VISIBLE);

        // Set title and subtitle text
        setTextLabels(featured);


        // Any other FeaturedItem type gets its labels but no product request.
        if (featured instanceof FeaturedSoftCategoryServerGenerated) {
            Category category = ((FeaturedSoftCategoryServerGenerated) featured).category;
            // The subscription is kept so that detaching or a later bind can cancel it; 6 is the
            // product count requested.
            productsRequest = productsLoader
                    .loadProducts(category, 6)
                    .compose(Observables.ioToMainThread())
                    .subscribe(productsObserver);
        } else if (featured instanceof FeaturedCategory) {
            Category category = ((FeaturedCategory) featured).category;
            productsRequest = productsLoader
                    .loadProducts(category, 6)
                    .compose(Observables.ioToMainThread())
                    .subscribe(productsObserver);
        }
    }

    /**
     * The title is set even when it is null. A null or empty subtitle hides its view, so no blank
     * line remains.
     */
    private void setTextLabels(FeaturedItem featuredItem) {
        String title = featuredItem.descriptor.text;
        String subtitle = featuredItem.descriptor.subText;
        textViewTitle.setText(title);
        textViewSubtitle.setText(subtitle);
        if (TextUtils.isEmpty(subtitle)) {
            textViewSubtitle.setVisibility(GONE);
        } else {
            textViewSubtitle.setVisibility(VISIBLE);
        }
    }

    /**
     * A null descriptor leaves subAreaRelatedId at whatever value it already had.
     */
    private void initSourceObjectId(BXAnalytics.AddToCartSourceObject sourceObject, FeaturedCategory featuredBaseCategory) {
        if (featuredBaseCategory.descriptor != null) {
            sourceObject.subAreaRelatedId = featuredBaseCategory.descriptor.id;
        }
    }

    /**
     * Same rule as the FeaturedCategory overload, applied to the soft-category type.
     */
    private void initSourceObjectId(BXAnalytics.AddToCartSourceObject sourceObject, FeaturedSoftCategoryServerGenerated featuredBaseCategory) {
        if (featuredBaseCategory.descriptor != null) {
            sourceObject.subAreaRelatedId = featuredBaseCategory.descriptor.id;
        }
    }

    @OnClick(R.id.view_all_container)
    public void onClickViewAll() {
        // Only a card bound through bindToSoftCategory with a non-null category opens the products
        // screen; otherwise the tap is only logged.
        if (softCategory != null) {
            // get nonchild cat then route to category screen
            Category category = Category.childlessCategoryFrom(this.softCategory);
            CategoryProductsActivity.showProductsFrom(getContext(), category);
        } else {
            Log.d("Testing5", "can't soft cat action because soft category null");
        }
    }
}
