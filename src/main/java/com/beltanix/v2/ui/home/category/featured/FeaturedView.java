/*
 * Builds the home screen's featured list as a vertical RecyclerView of section cards, driven by a
 * presenter through the FeaturedPresenter.View callbacks. When the presenter hands over featured
 * items and order history, refreshSections assembles an ordered list of FeaturedSectionType
 * values. Which sections appear depends on the order history, the Boxed Pass state and whether
 * certain soft categories can be found. It then installs a new Adapter holding copies of that
 * list, the featured items and the order for the status card. The adapter gives each row a view
 * type equal to its position, inflates a layout per section and binds it. Boxed Pass and login or
 * logout events rebuild the sections from the last stored order list.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.order.BXBaseOrder;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderDeliveryInformation;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.category.featured.FeaturedPresenter;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.banner.BannerView;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusesUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassHomeFeaturedView;
import com.beltanix.v2.ui.boxedpass.BoxedPassTiersUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassUpdatedEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

/**
 * Extends ContentViewAnimator; the presenter callbacks at the bottom choose between its progress,
 * content and secondary states, and the content is the section list.
 */
public final class FeaturedView extends ContentViewAnimator implements FeaturedPresenter.View {

    /**
     * Kinds of rows the home list can show, one constant per row. Each add method runs at most
     * once per refresh, so a constant appears at most once in a built list. Each constant carries
     * an int equal to its declaration position, 0 through 12.
     */
    private enum FeaturedSectionType {

        FeaturedBannerItemTypeOrderStatus(0),
        FeaturedBannerItemTypeHeroBanner(1),
        FeaturedBannerItemTypeFeaturedCategories(2),
        FeaturedBannerItemTypeFeaturedBrands(3),
        FeaturedBannerItemTypeContactUS(4),
        FeaturedBannerItemTypeAllNew(5),
        FeaturedBannerItemTypeTopPicks(6),
        FeaturedBannerItemTypeReorder(7),
        FeaturedBannerItemTypeHighlights(8),
        FeaturedBannerItemTypeOnSale(9),
        FeaturedBannerItemTypeBanner(10),
        FeaturedBannerItemTypeBoxedPassIntro(11),
        FeaturedBannerItemTypeBoxedPassSubscribed(12);

        private final int value;

        FeaturedSectionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Filled by Injector.inject in onFinishInflate; they stay null in edit mode because injection
     * is skipped there.
     */
    @Inject FeaturedPresenter presenter;
    @Inject CategoryManager categoryManager;
    @Inject UserManager userManager;
    @Inject BoxedPassManager boxedPassManager;

    @Bind(R.id.rv_featured_list) RecyclerView recyclerView;

    /**
     * Replaced by a new instance on every refresh, so any state held by the previous adapter is
     * dropped.
     */
    private Adapter adapter;
    /**
     * Section order for the latest refresh; created on the first refresh, then cleared and
     * refilled each time before the adapter copies it.
     */
    private ArrayList<FeaturedSectionType> homeSectionItems;
    /**
     * Latest lists from showFeaturedItems, kept so the event handlers can rebuild the sections
     * without a new presenter call.
     */
    private List<? extends FeaturedItem> featuredItems;
    private List<BXOrder> orderList;

    public FeaturedView(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout previews skip injection and binding, leaving the RecyclerView without an adapter.
        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();
        Injector.inject(context, this);
        ButterKnife.bind(this);

        // Starts with an empty adapter so the list has one before any data arrives;
        // refreshSections swaps in a filled one later.
        adapter = new Adapter(new ViewBinderAdapter(), LayoutInflater.from((context)), this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Adds 20 pixels of space below each row except the first and the last, as the decoration
        // below computes.
        recyclerView.addItemDecoration(new BannerViewHeaderItemDecoration(20));
    }

    /**
     * Rebuilds the section order from scratch and installs a new adapter with it. With orders
     * present it shows Banner, an optional OrderStatus, HeroBanner, an optional Boxed Pass card,
     * then Reorder, FeaturedCategories, TopPicks and OnSale. For example, a null order list with
     * an inactive but enabled Boxed Pass and all categories found gives Banner, HeroBanner,
     * BoxedPassIntro, TopPicks, OnSale, FeaturedCategories, FeaturedBrands, Highlights, AllNew,
     * ContactUS.
     */
    private void refreshSections(List<BXOrder> orderList) {

        if (null == homeSectionItems) {
            homeSectionItems = new ArrayList<>(16);
        }
        homeSectionItems.clear();
        addBannerSection();
        // Three orderings: null history (no order status or reorder), an empty history, and a
        // non-empty one. Only the non-empty case tries the Reorder section.
        if (null != orderList) {

            addFetchOrderSection(orderList);
            addHeroBannerCrousal();
            tryAddBoxedPassSection();

            if (orderList.size() > 0) {

                addReorderSection(orderList);
                addFeaturedCategories();
                addTopPicksSection();
                addOnSaleSection();
            } else {

                addFeaturedCategories();
                addOnSaleSection();
                addTopPicksSection();
            }

        } else {

            addHeroBannerCrousal();
            tryAddBoxedPassSection();
            addTopPicksSection();
            addOnSaleSection();
            addFeaturedCategories();
        }
        // These four sections close the list in every case, in this order.
        addFeaturedBrands();
        addHighlightsSection();
        addAllNewSection();
        addContactUSSection();
        adapter = null;
        // Adapter.set copies the section list, the featured items and mostRecentOrder, so later
        // changes to homeSectionItems do not reach this adapter.
        adapter = new Adapter(new ViewBinderAdapter(), LayoutInflater.from(getContext()), this);
        adapter.set(homeSectionItems, featuredItems, mostRecentOrder);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    /**
     * Returns the whole days from local midnight of a "yyyy-MM-dd" date to now, or -1 when parsing
     * or anything else throws.
     */
    public int getCountOfDays(String createdDateString) {

        int daysBack = -1;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date createdConvertedDate = null;
            createdConvertedDate = sdf.parse(createdDateString);
            Calendar createdCalendar = Calendar.getInstance();
            createdCalendar.setTime(createdConvertedDate);
            Calendar todayCalendar = Calendar.getInstance();
            long diff = todayCalendar.getTimeInMillis() - createdCalendar.getTimeInMillis();
            // toDays truncates toward zero. A date of yesterday read at 15:00 today spans 39 hours
            // and gives 1. Tomorrow's date spans -9 hours and also gives 0, while two days ahead
            // gives -1.
            daysBack = (int) TimeUnit.MILLISECONDS.toDays(diff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daysBack;
    }

    /**
     * Adds the OrderStatus section and sets mostRecentOrder when the first order in the list
     * qualifies; mostRecentOrder is only assigned when the section is added. Undelivered orders
     * qualify outright, while delivered ones qualify only within 0 to 2 days of delivery. Nothing
     * is added for an empty list or a null first order.
     */
    private void addFetchOrderSection(List<BXOrder> orderList) {
        if (orderList.size() > 0) {

            // Only the first entry of the history is checked.
            BXOrder order = orderList.get(0);
            if (null != order) {
                String gpsDeliveryDate = null;
                // The carrier delivery date stays null unless both the delivery information and
                // its date are present; it is used only in the delivered case below.
                if (null != order.getDeliveryInformation()) {

                    BXOrderDeliveryInformation orderDeliveryInfo = order.getDeliveryInformation();
                    if (null != orderDeliveryInfo.getEasypostDeliveryDate()) {
                        gpsDeliveryDate = orderDeliveryInfo.getEasypostDeliveryDate();
                    }
                }

                if (null != order.getFulfillmentStatus()) {

                    // These eight fulfillment statuses go through the branch below; any other
                    // non-null status falls to the express-only check further down.
                    if (order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusOpen ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusProcessing ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusShipped ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusFraudQueue ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusQueue ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusDelivered ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusCheckingFraud ||
                            order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusFulfillmentQueue) {

                        if (order.getFulfillmentStatus() == BXBaseOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusDelivered) {

                            // An express order that is not recently delivered falls back to the carrier delivery date
                            if (order.hasExpressItems() &&
                                    order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE &&
                                    order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED &&
                                    order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSERROR &&
                                    null != order.getExpressOrderStatus() &&
                                    order.getExpressOrderStatus().size() > 0) {

                                // The last entry of the express status history is compared with
                                // the order's current express status.
                                BXExpressOrderStatus expressOrderStatus = order.getExpressOrderStatus().get(order.getExpressOrderStatus().size() - 1);
                                // If the latest express entry disagrees with the current status,
                                // or is not DELIVERED, the express part is still under way, so the
                                // card is shown and the carrier date is never checked.
                                if (expressOrderStatus.getStatus() != order.getCurrentExpressOrderStatus() || expressOrderStatus.getStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED) {
                                    homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                                    mostRecentOrder = order;
                                    return;
                                }

                                // Formatting updatedAt to "yyyy-MM-dd" and parsing it back drops
                                // the time of day. An express delivery at 23:50 yesterday, read at
                                // 00:10 today, counts from yesterday's midnight: 24 hours 10
                                // minutes, so 1 day.
                                int deliveredFromDays = getCountOfDays(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expressOrderStatus.getUpdatedAt()));
                                // The window is 0 to 2 days inclusive; a parse failure gives -1
                                // and fails it.
                                if (deliveredFromDays >= 0 && deliveredFromDays <= 2) {
                                    homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                                    mostRecentOrder = order;
                                    return;
                                }
                            }

                            // Reached by non-express orders, or express ones delivered more than 2
                            // days ago. The carrier date string must already be in "yyyy-MM-dd"
                            // form or getCountOfDays returns -1.
                            if (null != gpsDeliveryDate) {

                                int deliveredFromDays = getCountOfDays(gpsDeliveryDate);
                                if (deliveredFromDays >= 0 && deliveredFromDays <= 2) {
                                    homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                                    mostRecentOrder = order;
                                }
                            }

                        } else {

                            // Every listed status other than Delivered shows the card
                            // unconditionally.
                            mostRecentOrder = order;
                            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                        }

                    } else if (null != order.getCurrentExpressOrderStatus() &&
                            order.hasExpressItems() &&
                            order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE &&
                            order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED &&
                            order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSERROR &&
                            null != order.getExpressOrderStatus() &&
                            order.getExpressOrderStatus().size() > 0) {


                        // For a fulfillment status outside the listed eight, only the express
                        // history decides. A confirmed express delivery shows the card for 0 to 2
                        // days, and any other express state shows it.
                        BXExpressOrderStatus expressOrderStatus = order.getExpressOrderStatus().get(order.getExpressOrderStatus().size() - 1);
                        if (expressOrderStatus.getStatus() == order.getCurrentExpressOrderStatus() && expressOrderStatus.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED) {
                            int deliveredFromDays = getCountOfDays(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expressOrderStatus.getUpdatedAt()));
                            if (deliveredFromDays >= 0 && deliveredFromDays <= 2) {
                                homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                                mostRecentOrder = order;
                            }
                        } else {
                            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                            mostRecentOrder = order;
                        }
                    }
                } else if (null != order.getCurrentExpressOrderStatus() &&
                        order.hasExpressItems() &&
                        order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE &&
                        order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED &&
                        order.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSERROR &&
                        null != order.getExpressOrderStatus() &&
                        order.getExpressOrderStatus().size() > 0) {

                    // With no fulfillment status at all, the same express-only rules as above
                    // apply.
                    BXExpressOrderStatus expressOrderStatus = order.getExpressOrderStatus().get(order.getExpressOrderStatus().size() - 1);
                    if (expressOrderStatus.getStatus() == order.getCurrentExpressOrderStatus() && expressOrderStatus.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED) {
                        int deliveredFromDays = getCountOfDays(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expressOrderStatus.getUpdatedAt()));
                        if (deliveredFromDays >= 0 && deliveredFromDays <= 2) {
                            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                            mostRecentOrder = order;
                        }
                    } else {
                        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOrderStatus);
                        mostRecentOrder = order;
                    }
                }
            }
        }
    }

    private void addBannerSection() {

        // The banner is always the first section.
        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeBanner);
    }

    private void addTopPicksSection() {
        // The section is only added when the soft category with this ID can be found;
        // onBindViewHolder looks it up again by the same ID.
        BXRootSoftCategory allTopPicksCategory = categoryManager.getSoftCategoryWithId("551027f78fd0ed294700ed3c");
        if (allTopPicksCategory != null) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeTopPicks);
        }
    }

    private void addOnSaleSection() {
        BXRootSoftCategory allOnSaleCategory = categoryManager.getSoftCategoryWithId("51b0b14f635b27a14e000013");
        if (allOnSaleCategory != null) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeOnSale);
        }
    }

    private void addHighlightsSection() {

        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeHighlights);
    }

    private void addAllNewSection() {
        // Present only when the category manager returns this soft category.
        BXRootSoftCategory allNewProductsCategory = categoryManager.getSoftCategoryWithId("551028668fd0ed294700ed7c");
        if (allNewProductsCategory != null) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeAllNew);
        }
    }

    /**
     * Needs both a non-empty history and the reorder soft category.
     */
    private void addReorderSection(List<BXOrder> orderHistory) {
        BXRootSoftCategory reOrderCategory = categoryManager.getSoftCategoryWithId("524f0e8b383d2ba64c000013");
        if (orderHistory.size() > 0 && reOrderCategory != null) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeReorder);
        }
    }

    private void addHeroBannerCrousal() {

        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeHeroBanner);
    }

    private void addFeaturedCategories() {

        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeFeaturedCategories);
    }

    private void addFeaturedBrands() {

        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeFeaturedBrands);
    }

    private void addContactUSSection() {

        homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeContactUS);
    }

    private void tryAddBoxedPassSection() {
        // An active Boxed Pass takes precedence over the intro card; if neither isActive nor
        // isEnabled holds, no Boxed Pass section is added.
        if (boxedPassManager.isActive()) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeBoxedPassSubscribed);
        } else if (boxedPassManager.isEnabled()) {
            homeSectionItems.add(FeaturedSectionType.FeaturedBannerItemTypeBoxedPassIntro);
        }
    }
    @SuppressWarnings("RefusedBequest")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The presenter is null in edit mode because onFinishInflate returned before injection.
        if (presenter != null)
            presenter.takeView(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The super state is unwrapped first so the base class always restores. Presenter state is
        // loaded only when the bundle carries view state.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        if (!ViewStateUtil.hasViewState(state)) {
            return;
        }
        ViewPresenter.load(presenter, this, (Bundle) state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the base class state in a Bundle so the presenter can add its own entries beside
        // it.
        final Bundle bundle = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        ViewPresenter.save(presenter, this, bundle);
        return bundle;
    }

    @SuppressWarnings("RefusedBequest")
    @Override
    protected void onDetachedFromWindow() {
        // The view is released from the presenter before the base class detaches it.
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void showFeaturedItems(List<? extends FeaturedItem> featuredItems,
                                  List<BXOrder> orderHistory) {

        // Both lists are stored before rebuilding so the event handlers reuse the same data.
        this.featuredItems = featuredItems;
        this.orderList = orderHistory;
        refreshSections(orderHistory);
    }

    @Override
    public void showLoadingProgress(boolean visible) {
        // true shows the progress state and false the content state.
        if (visible) {
            showProgress();
        } else {
            showContent();
        }
    }

    @Override
    public void showError(String message) {

        // The message is not shown; only the secondary state is displayed.
        showSecondary();
    }

    /**
     * Computed once when the class is initialised and shared by every hero banner row.
     */
    private static final Category SHOP_ALL_CATEGORY = Category.getAllProducts();


    /**
     * Adapter over one row per FeaturedSectionType, holding its own copies of the section list and
     * featured items plus the order for the status card.
     */
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {

        private final FeaturedView callbackListener;
        private final ViewBinderAdapter binderAdapter;
        private final LayoutInflater inflater;

        /**
         * Filled only through set; getItemCount and the view type lookups read this list.
         */
        private ArrayList<FeaturedSectionType> items;
        private ArrayList<FeaturedItem> featuredItems;
        public HashMap<Integer, Integer> viewPageStates = new HashMap<Integer, Integer>();
        private boolean isBannerViewVisible;
        private BXOrder order;

        @SuppressWarnings("TypeMayBeWeakened")
        public Adapter(final ViewBinderAdapter binderAdapter, final LayoutInflater inflater, FeaturedView callbackListener) {
            this.callbackListener = callbackListener;
            this.binderAdapter = binderAdapter;
            this.inflater = inflater;

            // Instantiate empty list
            items = new ArrayList<>(16);
            featuredItems = new ArrayList<>(16);
            isBannerViewVisible = true;
        }

        /**
         * Replaces both lists with copies of the arguments and the order for the status card, then
         * tells the RecyclerView that the whole content changed.
         */
        void set(final List items, final List featuredItems, final BXOrder order) {

            this.items.clear();
            this.items.addAll(items);
            this.featuredItems.clear();
            this.featuredItems.addAll(featuredItems);
            this.order = order;
            notifyItemRangeInserted(0, this.items.size());
            notifyDataSetChanged();
        }

        @Override
        public BinderViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

            // The view type equals the row position (see getItemViewType), so it is mapped back to
            // the section stored at that position.
            FeaturedSectionType viewTypeValue = getViewType(viewType);

            View view = null;

            switch (viewTypeValue) {
                case FeaturedBannerItemTypeOrderStatus:
                    view = inflater.inflate(R.layout.home_featured_where_is_my_order, parent, false);
                    break;
                case FeaturedBannerItemTypeHeroBanner:
                    view = inflater.inflate(R.layout.home_featured_hero_banner, parent, false);
                    break;
                case FeaturedBannerItemTypeFeaturedCategories:
                    // Categories and brands share one layout; onBindViewHolder tells them apart
                    // with setupView(true) or setupView(false).
                    view = inflater.inflate(R.layout.home_featured_featured_categories_and_brands, parent, false);
                    break;
                case FeaturedBannerItemTypeFeaturedBrands:
                    view = inflater.inflate(R.layout.home_featured_featured_categories_and_brands, parent, false);
                    break;
                case FeaturedBannerItemTypeContactUS:
                    view = inflater.inflate(R.layout.home_featured_contact_us_section, parent, false);
                    break;
                case FeaturedBannerItemTypeAllNew:
                    // AllNew, TopPicks, Reorder and OnSale share the category product layout and
                    // differ only in the soft category and titles bound later.
                    view = inflater.inflate(R.layout.home_featured_category_product_itemview, parent, false);
                    break;
                case FeaturedBannerItemTypeTopPicks:
                    view = inflater.inflate(R.layout.home_featured_category_product_itemview, parent, false);
                    break;
                case FeaturedBannerItemTypeReorder:
                    view = inflater.inflate(R.layout.home_featured_category_product_itemview, parent, false);
                    break;
                case FeaturedBannerItemTypeHighlights:
                    view = inflater.inflate(R.layout.home_featured_highlights_section, parent, false);
                    break;
                case FeaturedBannerItemTypeOnSale:
                    view = inflater.inflate(R.layout.home_featured_category_product_itemview, parent, false);
                    break;
                case FeaturedBannerItemTypeBanner:
                    // The banner layout's root is cast to BannerView so a listener can be set on
                    // it.
                    BannerView bannerView = (BannerView) inflater.inflate(R.layout.banner_view, parent, false);
                    bannerView.setListener(() -> {
                    });
                    view = bannerView;
                    break;
                case FeaturedBannerItemTypeBoxedPassIntro:
                    view = inflater.inflate(R.layout.boxed_pass_home_featured_view, parent, false);
                    break;
                case FeaturedBannerItemTypeBoxedPassSubscribed:
                    view = inflater.inflate(R.layout.boxed_pass_home_featured_view, parent, false);
                    break;
            }

            // Inflates the hero banner layout whenever the switch leaves view unset.
            if (view == null) {
                view = inflater.inflate(R.layout.home_featured_hero_banner, parent, false);
            }

            // setElevation exists from API 21 on, hence the version check. Category product rows
            // and the banner keep no elevation, and every other card gets 5 pixels.
            view.setBackgroundColor(Color.WHITE);
            //Setting elevation for the card
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!(view instanceof CategoryProductItemView) && !((view instanceof BannerView))) {
                    view.setElevation(5);
                }
            }

            return new BinderViewHolder(view);
        }

        @SuppressWarnings("ObjectEquality")
        @Override
        public void onBindViewHolder(BinderViewHolder holder,
                                     int position) {

            // The section is looked up from the holder's current adapter position, not the
            // position parameter.
            FeaturedSectionType viewTypeValue = getViewType(holder.getAdapterPosition());
            switch (viewTypeValue) {
                case FeaturedBannerItemTypeOrderStatus:
                    HomeFeaturedWhereIsMyOrder whereIsMyOrder = (HomeFeaturedWhereIsMyOrder) holder.itemView;
                    // Uses the order captured in set, which refreshSections passes as
                    // mostRecentOrder.
                    whereIsMyOrder.setupOrderViewWithOrder(order);
                    break;
                case FeaturedBannerItemTypeHeroBanner:
                    HomeFeaturedHeroBanner heroBanner = (HomeFeaturedHeroBanner) holder.itemView;
                    heroBanner.setupViewForHeroBanner(SHOP_ALL_CATEGORY);
                    break;
                case FeaturedBannerItemTypeFeaturedCategories:
                    HomeFeaturedCategoriesAndBrand featuredCategories = (HomeFeaturedCategoriesAndBrand) holder.itemView;
                    featuredCategories.setupView(true);
                    break;
                case FeaturedBannerItemTypeFeaturedBrands:
                    HomeFeaturedCategoriesAndBrand featuredBrands = (HomeFeaturedCategoriesAndBrand) holder.itemView;
                    featuredBrands.setupView(false);
                    break;
                case FeaturedBannerItemTypeContactUS:
                    HomeFeaturedContactUS featuredContactUs = (HomeFeaturedContactUS) holder.itemView;
                    featuredContactUs.setupContactUSSection();
                    break;
                case FeaturedBannerItemTypeAllNew:
                    CategoryProductItemView allNewProducts = (CategoryProductItemView) holder.itemView;
                    // The soft category is fetched again at bind time with the same ID that
                    // decided whether this section was added.
                    BXRootSoftCategory allNewProductsCategory = categoryManager.getSoftCategoryWithId("551028668fd0ed294700ed7c");
                    allNewProducts.bindToSoftCategory(allNewProductsCategory, "All New", "New products you'll love");
                    break;
                case FeaturedBannerItemTypeTopPicks:
                    CategoryProductItemView topPicks = (CategoryProductItemView) holder.itemView;
                    BXRootSoftCategory topPicksCategory = categoryManager.getSoftCategoryWithId("551027f78fd0ed294700ed3c");
                    topPicks.bindToSoftCategory(topPicksCategory, "Our Top Picks for You!", "");
                    break;
                case FeaturedBannerItemTypeReorder:
                    CategoryProductItemView reorderProduct = (CategoryProductItemView) holder.itemView;
                    BXRootSoftCategory reOrderCategory = categoryManager.getSoftCategoryWithId("524f0e8b383d2ba64c000013");
                    reorderProduct.bindToSoftCategory(reOrderCategory, "Reorder", "Reorder all your Boxed favs.");
                    break;
                case FeaturedBannerItemTypeHighlights:
                    HomeFeaturedHighlightSection highlightSection = (HomeFeaturedHighlightSection) holder.itemView;
                    // Highlights receive the adapter's copy of the featured items.
                    highlightSection.setupThisWeekAtBoxedView(featuredItems);
                    break;
                case FeaturedBannerItemTypeOnSale:
                    CategoryProductItemView onSaleProducts = (CategoryProductItemView) holder.itemView;
                    BXRootSoftCategory allOnSaleProductsCategory = categoryManager.getSoftCategoryWithId("51b0b14f635b27a14e000013");
                    onSaleProducts.bindToSoftCategory(allOnSaleProductsCategory, "On Sale", "");
                    break;
                case FeaturedBannerItemTypeBoxedPassIntro:
                    BoxedPassHomeFeaturedView boxedPassIntro = (BoxedPassHomeFeaturedView) holder.itemView;
                    boxedPassIntro.setupForBoxedPassIntro();
                    break;
                case FeaturedBannerItemTypeBoxedPassSubscribed:
                    BoxedPassHomeFeaturedView boxedPassSubscribed = (BoxedPassHomeFeaturedView) holder.itemView;
                    boxedPassSubscribed.setupForBoxedPassSubscribed();
                    break;
            }
        }

        @Override public void onViewRecycled(BinderViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside items.
         */
        private FeaturedSectionType getViewType(int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so rows never share a view type, and
            // onCreateViewHolder decodes it through getViewType.
            return position;
        }
    }

    /**
     * Adds a fixed bottom gap, in pixels, between rows.
     */
    static class BannerViewHeaderItemDecoration extends RecyclerView.ItemDecoration {
        private final int verticalSpaceHeight;

        public BannerViewHeaderItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The first row in layout order gets no offsets.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                // Every other row except the last adapter position gets the bottom gap. With 10
                // rows, rows 1 to 8 get 20 pixels below them.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = verticalSpaceHeight;
                }
            }
        }
    }
    /**
     * Order shown by the OrderStatus card; assigned only when addFetchOrderSection adds that
     * section, and passed to the adapter on every refresh.
     */
    private BXOrder mostRecentOrder;

    /**
     * Refreshes the sections when the Boxed Pass changes.
     */
    @SuppressWarnings({"UnusedDeclaration", "MarkupMethodParam"})
    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        // Rebuilds with the order list from the last showFeaturedItems call; before that call
        // orderList is null, which selects the no-history ordering.
        refreshSections(orderList);
    }

    /**
     * Refreshes the sections when the Boxed Pass tiers change.
     */
    @SuppressWarnings({"UnusedDeclaration", "MarkupMethodParam"})
    public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
        refreshSections(orderList);
    }

    /**
     * Refreshes the sections when the Boxed Pass bonuses change.
     */
    @SuppressWarnings({"UnusedDeclaration", "MarkupMethodParam"})
    public void onEventMainThread(BoxedPassBonusesUpdatedEvent event) {
        refreshSections(orderList);
    }

    /**
     * Refreshes the sections when the user logs in.
     */
    @SuppressWarnings({"UnusedDeclaration", "MarkupMethodParam"})
    public void onEventMainThread(UserEvents.UserLogin e) {
        refreshSections(orderList);
    }

    /**
     * Refreshes the sections when the user logs out.
     */
    @SuppressWarnings({"UnusedDeclaration", "MarkupMethodParam"})
    public void onEventMainThread(UserEvents.UserLogout e) {
        // Like the other handlers, this reuses the stored order list; only showFeaturedItems
        // replaces it.
        refreshSections(orderList);
    }
}
