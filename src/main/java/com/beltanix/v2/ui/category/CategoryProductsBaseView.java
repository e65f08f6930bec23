/*
 * Shows a category's products in a grid RecyclerView. The first two rows are a full-width banner
 * and a subtitle, product cards follow, and an optional full-width complement row can open beneath
 * a clicked product. In onFinishInflate the view gets its widgets from ButterKnife and its
 * presenters and managers from Dagger. While attached, it gives itself to CategoryPresenter and
 * its SortPopup to SortOptionsPresenter, and product lists come back through the
 * ProductListPresenter.View methods, which forward them to the inner Adapter. The Adapter keeps
 * the complement position in its own fields and mirrors it into the view's public
 * isComplementShown and complementPosition, which the grid's span lookup reads to size rows.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.adapter.common.PagerView;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.gui.widget.LoadMoreOverlay;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.category.BXCategoryBrandingBanner;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.category.SortOptionsPresenter;
import com.beltanix.v2.product.ProductListPresenter;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.common.EndlessOnScrollListener;
import com.beltanix.v2.ui.home.category.SortPopup;
import com.beltanix.v2.ui.product.ProductCardView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class CategoryProductsBaseView extends ContentViewAnimator implements ProductListPresenter.View, PagerView {
    @Bind(R.id.recycler)
    RecyclerView recycler;

    @Bind(R.id.load_more_overlay)
    LoadMoreOverlay loadMoreOverlay;

    @Bind(R.id.error)
    TextView error;

    @Bind(R.id.sort_button)
    Button sortButton;


    @Inject
    CategoryPresenter presenter;

    @Inject
    BXWarehouseManager warehouseManager;

    @Inject
    CategoryManager categoryManager;

    @Inject
    ThestralManager thestralManager;

    /**
     * These mirror the Adapter's complement state. They are written by the Adapter and reset in
     * onFinishInflate, and the span lookup reads them, so they must change together with the
     * Adapter's own copies.
     */
    public boolean isComplementShown;
    public int complementPosition;

    public CategoryProductsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Adapter adapter;

    private EndlessOnScrollListener loadMoreListener;

    /**
     * Held from onFinishInflate until onDetachedFromWindow releases it.
     */
    private Subscription warehouseSubscription;

    /**
     * Field initializers run after super(context, attrs) returns, so getResources is usable here.
     */
    private final boolean isTablet = getResources().getBoolean(R.bool.isTablet);

    private SortPopup sortPopup;

    @Inject
    SortOptionsPresenter sortPresenter;

    /**
     * Returns true for a soft-type category whose path is SAMPLE_PERK, for a search category, and
     * for a soft category whose path equals the id of the soft category looked up with gid 15. A
     * null category or any other case gives false. The equals calls are made on values already
     * checked for null, so a null path does not throw.
     */
    protected boolean shouldHideSearch(Category activeCategory) {
        if (activeCategory == null) {
            return false;
        }

        //sample perk case
        if (activeCategory.isOfTypeSoftType() && activeCategory.path != null && activeCategory.path.equals("SAMPLE_PERK")) {
            return true;
        }

        if (activeCategory.isOfTypeSearch()) {
            return true;
        }

        BXRootSoftCategory perksCategory = categoryManager.getSoftCategoryWithGid("15");
        if (activeCategory.isOfTypeSoft() && perksCategory != null && perksCategory.getId() != null && perksCategory.getId().equals(activeCategory.path)) {
            return true;
        }

        return false;
    }


    @Override
    protected void onFinishInflate() {
        // Binding the views and then injecting must both come before everything below, which uses
        // recycler, presenter and sortPresenter.
        super.onFinishInflate();
        ButterKnife.bind(this);
        Context context = getContext();
        Injector.obtain(context).inject(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        sortPopup = new SortPopup(sortPresenter, inflater);

        complementPosition = -1;
        isComplementShown = false;

        Resources resources = getResources();
        int productsSpacing = resources.getDimensionPixelSize(R.dimen.products_grid_spacing);
        final int columns = resources.getInteger(R.integer.products_grid_columns);
        CategoryGridLayoutManager layoutManager = new CategoryGridLayoutManager(context, columns);
        // Positions 0 and 1 and an open complement row take all columns, and each product takes
        // one. Example with 2 columns and the complement at 6: positions 0, 1 and 6 span 2, and
        // every other position spans 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return columns;
                } else if (isComplementShown && position == complementPosition) {
                    return columns;
                } else {
                    return 1;
                }
            }
        });

        // The adapter receives this view so it can write the mirrored complement fields and ask
        // isTablet.
        adapter = new Adapter(inflater, presenter, this);
        // This must be set before any product row binds, because the sponsored-layout lookup
        // divides by the column count.
        adapter.setNumCols(columns);

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new BannerViewHeaderItemDecoration(getContext(), productsSpacing, columns));

        // Reaching the end of the list while scrolling asks the presenter for the next page.
        loadMoreListener = new EndlessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                presenter.loadNextPage();
            }
        };
        recycler.addOnScrollListener(loadMoreListener);
        subscribeForWarehouseUpdates();
    }

    private void subscribeForWarehouseUpdates() {
        // The updates are subscribed on the io scheduler and delivered on the main thread, where
        // notifyDataSetChanged must run, and each update redraws every row.
        warehouseSubscription = warehouseManager.updates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Warehouses>() {
                    @Override
                    public void onNext(Warehouses warehouses) {
                        super.onNext(warehouses);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The runnable hides the sort button when shouldHideSearch holds, when this page is not
     * primary, or when thestralManager reports that sort and filters should show, and shows it
     * otherwise. It reads presenter and sortButton, so it must not run before onFinishInflate has
     * bound and injected them.
     */
    private final PagerView.Helper pagerViewHelper = new PagerView.Helper(new Runnable() {
        @Override
        public void run() {
            Category activeCategory = presenter.getActiveCategory();
            if (shouldHideSearch(activeCategory)) {
                sortButton.setVisibility(GONE);
            } else if (pagerViewHelper.isPrimary()) {
                if (thestralManager != null && thestralManager.shouldShowSortAndFilters()) {
                    sortButton.setVisibility(GONE);
                } else {
                    sortButton.setVisibility(VISIBLE);
                }
            } else {
                sortButton.setVisibility(GONE);
            }
        }
    });

    @Override
    public void setIsPageViewPrimary(boolean isPrimaryPage) {
        pagerViewHelper.setIsPageViewPrimary(isPrimaryPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenters get their views on attach and lose them on detach, in reverse order, so
        // neither pushes updates to a detached view.
        presenter.takeView(this);
        sortPresenter.takeView(sortPopup);

        pagerViewHelper.onAttachedToWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The super class receives only its own wrapped state. If this view's saved state is
        // absent, nothing is loaded into the presenters.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        if (!ViewStateUtil.hasViewState(state)) {
            return;
        }

        Bundle bundle = (Bundle) state;
        ViewPresenter.load(presenter, this, bundle);
        ViewPresenter.load(sortPresenter, sortPopup, bundle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The super state is wrapped in the bundle, and then each presenter writes into the same
        // bundle that onRestoreInstanceState reads back.
        Bundle bundle = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        ViewPresenter.save(presenter, this, bundle);
        ViewPresenter.save(sortPresenter, sortPopup, bundle);
        return bundle;
    }

    @Override
    protected void onDetachedFromWindow() {
        sortPresenter.dropView(sortPopup);
        presenter.dropView(this);
        // The presenters drop their views first, the subscription field takes whatever
        // Observables.unsubscribe returns, and super runs last.
        warehouseSubscription = Observables.unsubscribe(warehouseSubscription);
        super.onDetachedFromWindow();
    }

    @Override
    public void clearProducts() {
        // Clearing the adapter also closes any open complement, and resetting the listener lets
        // paging start again.
        adapter.clear();
        loadMoreListener.reset();
    }

    /**
     * parentActivity is a public field set from outside. It and its sView must be non-null before
     * products arrive. The sort/filter button is hidden only when the shown products, with this
     * batch, number fewer than 16 and no tags are selected.
     */
    @Override
    public void showProducts(List<BXProductListEntity> products) {
        //check if sort can be shown or not
        if (adapter.items.size() + products.size() < 16 && parentActivity.sView.getAllTags().size() == 0) {
            parentActivity.hideSortFilterButton();
        } else {
            parentActivity.showSortFilterButton();
        }
        adapter.add(products);
    }

    public CategoryProductsActivity parentActivity;

    /**
     * The complement is closed on a replace, and load-more paging restarts.
     */
    @Override
    public void replaceShownProducts(List<BXProductListEntity> products) {
        adapter.replace(products);
        loadMoreListener.reset();
    }

    @Override
    public void showLoadingProgress(boolean show) {
        if (show) {
            showProgress();
        } else {
            showContent();
        }
    }

    @Override
    public void showNextPageLoadingProgress(boolean show) {
        if (show) {
            loadMoreOverlay.show();
        } else {
            loadMoreOverlay.hide();
        }

    }

    @Override
    public void showError(String message) {
        error.setText(message);
        showSecondary();
    }

    @Override
    public void showSpannableError(SpannableString spannableString) {
        error.setText(spannableString);
        showSecondary();
    }

    @OnClick(R.id.sort_button)
    void sortPressed() {
        if (sortButton != null)
            sortPopup.show(getContext(), sortButton);
    }

    public boolean isTablet() {
        return isTablet;
    }


    /**
     * The banner and subtitle holders get their content only when created in onCreateViewHolder,
     * and binding does not refresh it.
     */
    static class CategoryBannerVH extends RecyclerView.ViewHolder {

        CategoryBannerVH(View itemView) {
            super(itemView);
        }

    }

    static class ComplementVH extends RecyclerView.ViewHolder {

        ComplementVH(View itemView) {
            super(itemView);
        }
    }

    static class SoftCategorySubtitleVH extends RecyclerView.ViewHolder {

        SoftCategorySubtitleVH(View itemView) {
            super(itemView);
        }

    }

    static class ProductVH extends RecyclerView.ViewHolder {
        private final ProductCardView itemView;

        ProductVH(ProductCardView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * sourceObject is cleared before binding, so a recycled card does not keep the previous
         * product's value. The adapter and adapter position are passed on for the complement
         * callback.
         */
        public void bindTo(BXProductListEntity product, Adapter adapter, int position) {
            itemView.sourceObject = null;
            itemView.bindTo(product);
            itemView.setCallbackAndPositionForComplement(adapter, position);
        }
    }

    /**
     * Row layout: position 0 is the banner, 1 the subtitle, and products start at 2. When
     * isComplementShown is true, one complement row sits at complementPosition and moves every
     * later product down by one. items holds only products, so the product at adapter position p
     * is items[p - 2] before the complement and items[p - 3] after it.
     */
    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * TYPE_COMPLEMENT must stay equal to the decoration's own TYPE_COMPLEMENT, which compares
         * the raw view types.
         */
        private static final int TYPE_CATEGORY_BANNER = 2;
        private static final int TYPE_COMPLEMENT = 1;
        private static final int TYPE_PRODUCT = 3;
        private static final int TYPE_SOFT_CATEGORY_SUBTITLE = 4;

        private final LayoutInflater inflater;
        private final ArrayList<BXProductListEntity> items;

        private RecyclerView mRecyclerView;
        private CategoryPresenter presenter;
        private CategoryProductsBaseView callbackToCategoryProductBaseView;
        private List<BXVariant> complementVariants;
        private BXAnalytics.InteractActionSourceObject actionSourceObject;
        private BXAnalytics.AddToCartSourceObject sourceObject;
        /**
         * complementPosition is the adapter position of the complement row.
         * complementMainProductPosition is the adapter position of the product that opened it,
         * which always lies above that row. Both are -1 while the complement is closed.
         */
        private int complementPosition;
        private boolean isComplementShown;
        private int complementMainProductPosition;

        private int numCols;

        Adapter(LayoutInflater inflater, CategoryPresenter presenter,
                CategoryProductsBaseView callbackToCategoryProductBaseView) {
            this.inflater = inflater;
            this.items = new ArrayList<>(16);
            this.presenter = presenter;
            this.callbackToCategoryProductBaseView = callbackToCategoryProductBaseView;
            // complementVariants must exist before removeComplementView clears it. The view must
            // also be set, since that method writes the view's mirrored fields.
            complementVariants = new ArrayList<>(5);
            removeComplementView();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        /**
         * Opens the complement for the product at adapter position clickedItemPosition, or moves
         * it if one is already open. Empty variants, or a click on the product that already owns
         * the complement, do nothing. The new row goes at the start of the next two-position pair:
         * a click at 2 or 3 puts it at 4, and a click at 4 or 5 puts it at 6.
         */
        public void callbackToShowComplement(int clickedItemPosition, List<BXVariant> variants, BXAnalytics.AddToCartSourceObject sourceObject, BXAnalytics.InteractActionSourceObject actionSourceObject) {
            if (variants.size() <= 0) {
                return;
            }

            int complementPositionTemp;
            if (isComplementShown) {
                if (complementMainProductPosition == clickedItemPosition) return;

                if (complementPosition > clickedItemPosition) {
                    //above clicked row
                    complementPositionTemp = clickedItemPosition;
                    if (complementPositionTemp % 2 != 0) {
                        complementPositionTemp = complementPositionTemp + 1;
                    } else {
                        complementPositionTemp = complementPositionTemp + 2;
                    }
                } else {
                    //below clicked row
                    clickedItemPosition = clickedItemPosition - 1;
                    complementPositionTemp = clickedItemPosition;
                    if (complementPositionTemp % 2 != 0) {
                        complementPositionTemp = complementPositionTemp + 1;
                    } else {
                        complementPositionTemp = complementPositionTemp + 2;
                    }
                }
                // Only the state is reset here; the list change is reported further down.
                removeComplementView();

            } else {
                complementPositionTemp = clickedItemPosition;
                if (complementPositionTemp % 2 == 0) {
                    complementPositionTemp = complementPositionTemp + 2;
                } else {
                    complementPositionTemp = complementPositionTemp + 1;
                }
            }

            // items.size() + 2 is the position just past the last product. Anything beyond that is
            // rejected; a complement already removed above is reported to the list first.
            if (complementPositionTemp > items.size() + 2) {
                notifyDataSetChanged();
                return;
            }

            // Notify other view that complementShown is active
            if (callbackToCategoryProductBaseView.isTablet()) {
                BXApplication.getInstance().setNumberOfProductsPerPageTablet(4);
            }

            // The Adapter's fields and the view's mirrored fields are updated together so that
            // getItemViewType and the span lookup agree.
            isComplementShown = true;
            complementMainProductPosition = clickedItemPosition;
            complementPosition = complementPositionTemp;
            complementVariants = variants;

            callbackToCategoryProductBaseView.complementPosition = complementPosition;
            callbackToCategoryProductBaseView.isComplementShown = true;

            this.sourceObject = sourceObject;
            sourceObject.sourceSubArea = 2;
            // The item index is the clicked position minus the two header rows.
            BXProductListEntity clickedProduct = items.get(clickedItemPosition - 2);
            this.sourceObject.subAreaRelatedId = clickedProduct.getVariant().getId();

            this.actionSourceObject = actionSourceObject;

            // Rebinds every row up to the new count, which now includes the complement row.
            notifyItemRangeChanged(0, getItemCount());
        }

        /**
         * Resets the state only and notifies nothing, so each caller reports its own list change.
         */
        private void removeComplementView() {
            complementVariants.clear();
            complementPosition = -1;
            isComplementShown = false;

            callbackToCategoryProductBaseView.isComplementShown = false;
            callbackToCategoryProductBaseView.complementPosition = -1;

            complementMainProductPosition = -1;
            actionSourceObject = null;
            sourceObject = null;
        }

        public void clearComplementView() {
            removeComplementView();
            notifyItemRangeChanged(0, getItemCount());
        }

        /**
         * New products go after every existing row, so the insert position is the old product
         * count plus the two header rows, plus one more when the complement is open. Example: 10
         * products with the complement open means 3 new products insert at 13.
         */
        void add(List<BXProductListEntity> products) {
            int addPosition = this.items.size();
            this.items.addAll(products);
            if (isComplementShown) {
                addPosition += 3;
            } else {
                addPosition += 2;
            }
            notifyItemRangeInserted(addPosition, products.size());
        }

        /**
         * The old rows, counting the complement row when shown, are removed from the first product
         * position, and the new products are inserted there.
         */
        void replace(List<BXProductListEntity> products) {
            int modifiedIndex = 2;
            // The row count is taken before removeComplementView resets isComplementShown.
            int noOfModifications = isComplementShown ? items.size() + 1 : items.size();
            removeComplementView();
            this.items.clear();
            this.items.addAll(products);
            notifyItemRangeRemoved(modifiedIndex, noOfModifications);
            notifyItemRangeInserted(modifiedIndex, products.size());
        }

        void clear() {
            int size = items.size();
            // The size and the complement flag are read before clearing, since both are reset
            // below. Example: 8 products with the complement open removes 9 rows starting at 2.
            boolean wasComplementShown = isComplementShown;
            items.clear();
            clearComplementView();
            int deleteStartIndex = 2;
            int numOfDeletions = wasComplementShown ? size + 1 : size;
            notifyItemRangeRemoved(deleteStartIndex, numOfDeletions);
        }

        void setNumCols(int numCols) {
            this.numCols = numCols;
        }

        /**
         * Content for the banner and subtitle is built here from the presenter's active category
         * at the moment the holder is created. When no banner URL, free-samples category or
         * subtitle applies, an empty View fills the row, so positions 0 and 1 always exist.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_CATEGORY_BANNER) {
                if (presenter != null && presenter.getActiveCategory() != null) {
                    if (presenter.getActiveCategory().brandingBanner != null) {
                        BXCategoryBrandingBanner brandingBanner = presenter.getActiveCategory().brandingBanner;

                        // retrieve url for banner image
                        String url;
                        if (BXApplication.getInstance().isTablet()) {
                            url = brandingBanner.getTabletImageUrl();
                        } else {
                            url = brandingBanner.getPhoneImageUrl();
                        }

                        // A null or empty URL falls through to the empty View at the end of this
                        // branch.
                        if (!BXStringUtils.isNullOrEmpty(url)) {
                            CategoryProductsBannerImageView imageView = (CategoryProductsBannerImageView) inflater.inflate(R.layout.category_products_banner_image, parent, false);
                            imageView.bindTo(brandingBanner);
                            return new CategoryBannerVH(imageView);
                        }
                    } else if (presenter.getActiveCategory().isFreeSamples()) {
                        CategoryProductsBannerImageView imageView = (CategoryProductsBannerImageView) inflater.inflate(R.layout.category_products_banner_image, parent, false);
                        if (BXApplication.getInstance().isTablet()) {
                            imageView.bindTo(R.drawable.navy_free_samples_copy_tablet, 5.9f);
                        } else {
                            imageView.bindTo(R.drawable.navy_free_samples_copy, 5.2f);
                        }
                        return new CategoryBannerVH(imageView);
                    }
                }
                return new CategoryBannerVH(new View(inflater.getContext()));
            } else if (viewType == TYPE_SOFT_CATEGORY_SUBTITLE) {
                if (presenter != null && presenter.getActiveCategory() != null) {
                    Category category = presenter.getActiveCategory();
                    if (category != null && category.subtitle != null && category.subtitle.length() > 0) {
                        SoftCategoryTextView softCategoryTextView = new SoftCategoryTextView(inflater.getContext());
                        softCategoryTextView.setText(category.subtitle);

                        return new SoftCategorySubtitleVH(softCategoryTextView);
                    }
                }
                return new SoftCategorySubtitleVH(new View(inflater.getContext()));
            } else if (viewType == TYPE_COMPLEMENT) {
                return new ComplementVH(inflater.inflate(R.layout.category_product_complement_itemview, parent, false));
            } else {
                ProductCardView productCardView = (ProductCardView) inflater.inflate(R.layout.product_cardview, parent, false);
                // Each card gets the presenter directly.
                productCardView.presenter = presenter;
                return new ProductVH(productCardView);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            if (getItemViewType(position) == TYPE_COMPLEMENT) {
                // The complement view receives the on-screen view of its main product, found by
                // adapter position through the layout manager, plus both positions and the
                // analytics objects stored when it opened.
                View itemView = mRecyclerView.getLayoutManager().findViewByPosition(complementMainProductPosition);
                ((CategoryProductComplementView) rawHolder.itemView).bindToComplement(complementVariants, this, itemView, complementPosition, complementMainProductPosition, sourceObject, actionSourceObject);
            } else if (getItemViewType(position) == TYPE_PRODUCT) {

                // The sponsored layout works in numbering without the complement, so rows past the
                // complement step back by one, while the item index steps back by three instead of
                // two. Example: with the complement at 6, position 8 gives sponsored position 7
                // and item 5.
                int sponsoredPosition = position;
                if (isComplementShown && position > complementPosition) {
                    sponsoredPosition = position - 1;
                }
                ProductCardView.SponsoredLayoutType sponsoredLayoutType = getSponsoredLayoutTypeForPosition(sponsoredPosition);

                ProductVH holder = (ProductVH) rawHolder;

                holder.itemView.setSponsoredLayoutType(sponsoredLayoutType);

                int effectivePosition;
                if (isComplementShown && position > complementPosition) {
                    effectivePosition = position - 3;
                } else {
                    effectivePosition = position - 2;
                }

                holder.bindTo(items.get(effectivePosition), this, position);
            }
        }

        @Override
        public int getItemCount() {
            if (isComplementShown) {
                return items.size() + 3;
            } else {
                return items.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TYPE_CATEGORY_BANNER;
            } else if (position == 1) {
                return TYPE_SOFT_CATEGORY_SUBTITLE;
            } else if (isComplementShown && position == complementPosition) {
                return TYPE_COMPLEMENT;
            } else {
                return TYPE_PRODUCT;
            }
        }

        /**
         * Returns VISIBLE when this product has sponsored info, SPACER when another product in the
         * same grid row has it, and GONE otherwise. Example with 2 columns: position 5 is row (5 -
         * 2) / 2 = 1, whose slots are positions 4 and 5.
         */
        private ProductCardView.SponsoredLayoutType getSponsoredLayoutTypeForPosition(final int position) {
            if (hasSponsoredInfoAtPosition(position)) {
                return ProductCardView.SponsoredLayoutType.SPONSORED_LAYOUT_VISIBLE_TYPE;
            } else {
                final int row = (position - 2) / numCols;

                boolean spacerTypeFound = false;
                for (int i = row * numCols; i < (row * numCols) + numCols; i++) {
                    if (hasSponsoredInfoAtPosition(i + 2)) {
                        spacerTypeFound = true;
                        break;
                    }
                }

                if (spacerTypeFound) {
                    return ProductCardView.SponsoredLayoutType.SPONSORED_LAYOUT_SPACER_TYPE;
                } else {
                    return ProductCardView.SponsoredLayoutType.SPONSORED_LAYOUT_GONE_TYPE;
                }
            }
        }

        /**
         * Positions past the last product report false, which covers the empty slots of a partial
         * last row.
         */
        private boolean hasSponsoredInfoAtPosition(final int position) {
            if (items.size() <= position - 2) {
                return false;
            }

            BXProductListEntity productListEntity = items.get(position - 2);
            return productListEntity.getSmartbrandClick() != null || productListEntity.getSmartbrandImpression() != null;
        }
    }

    /**
     * Adds spacing around products and header rows and draws a divider under the complement row.
     * Its TYPE_COMPLEMENT repeats the Adapter's value.
     */
    static class BannerViewHeaderItemDecoration extends RecyclerView.ItemDecoration {
        private static final int TYPE_COMPLEMENT = 1;

        private int space;
        private final int columns;
        private Drawable divider;

        BannerViewHeaderItemDecoration(Context context, int productsSpacing, final int columns) {
            this.space = productsSpacing;
            this.columns = columns;
            this.divider = ContextCompat.getDrawable(context, R.drawable.divider_complement);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws the divider from the bottom of the first complement child it finds, 50 pixels
            // tall and as wide as that child, then stops, because the Adapter produces at most one
            // complement row.
            int childCount = parent.getChildCount();
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int type = layoutManager.getItemViewType(child);
                if (type != TYPE_COMPLEMENT) {
                    continue;
                }

                int top = child.getBottom();
                int right = child.getWidth();
                int bottom = top + 50;
                divider.setBounds(0, top, right, bottom);
                divider.draw(c);

                break;
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows 0 and 1 get negative offsets equal to the RecyclerView's top, left and right
            // padding, which cancels that padding for them. Products get space on the top, left
            // and right, and the first product row, positions 2 to columns + 1, also gets the top
            // padding. The complement row's bottom offset is 66 and a product's is space + 14.
            int position = parent.getChildLayoutPosition(view);
            int topSpace = parent.getPaddingTop();
            if (position == 0 || position == 1) {
                int leftSpace = parent.getPaddingLeft();
                int rightSpace = parent.getPaddingRight();

                outRect.top = -topSpace;
                outRect.left = -leftSpace;
                outRect.right = -rightSpace;
                outRect.bottom = 0;
            } else {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int type = layoutManager.getItemViewType(view);
                outRect.top = space;
                if (position < (columns + 2)) {
                    outRect.top += topSpace;
                }
                outRect.left = space;
                outRect.right = space;
                if (type == TYPE_COMPLEMENT) {
                    outRect.bottom = 66;
                } else {
                    outRect.bottom = space + 14;
                }
            }
        }
    }

    /**
     * Returning false from supportsPredictiveItemAnimations makes RecyclerView skip predictive
     * animations for inserts and removals, such as the complement row.
     */
    private static class CategoryGridLayoutManager extends GridLayoutManager {
        public CategoryGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
}
