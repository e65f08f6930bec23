package com.beltanix.v2.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.category.CategoryProductsLoader;
import com.beltanix.v2.category.SortOptionsPresenter;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.menu.actions.FavoritesMenuAction;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Paged product grid of one category, search query, highlight, brand or action. The category
 * comes in the "extra.active" extra; "extra.hle.text", when present, replaces the category picker
 * in the toolbar as the title. When the Thestral "iosFilters" flag is on, a sort and filter button
 * opens {@link SortAndFilterView} over the grid.
 */
public class CategoryProductsActivity extends BaseActivity {

    // Same keys as IntentHelper, which builds most of the intents that reach this activity.
    private static final String EXTRA_ACTIVE_CATEGORY = "extra.active";
    private static final String EXTRA_HLE_TEXT = "extra.hle.text";

    public static void showProductsFrom(Context context, Category category) {
        context.startActivity(new IntentHelper().newCategoryProductsActivityIntent(context, category));
    }

    /**
     * The highlight's copy becomes the title of the list.
     */
    public static void showProductsFromFeatured(Context context, Category category, String hleText) {
        context.startActivity(new IntentHelper().newCategoryProductsActivityIntent(context, category)
                .putExtra(EXTRA_HLE_TEXT, hleText));
    }

    public static void showSamples(Context context) {
        context.startActivity(new IntentHelper().newCategoryProductsSamplesActivityIntent(context));
    }

    /**
     * A brand with a page config opens its featured brand page; any other brand lists its products.
     */
    public static void showFeaturedBrand(Context context, BXFeaturedBrand brand) {
        if (brand.getWebSlugConfig() != null) {
            context.startActivity(new IntentHelper().newFeaturedBrandActivityIntent(context, brand));
        } else {
            showProductsFrom(context, Category.childLessBrandCategory(brand.get_Id(), brand.getName()));
        }
    }

    /**
     * The express root category is null until the categories have loaded one; nothing opens then.
     */
    public static void showExpressProducts(Context context, Category expressCategory) {
        if (expressCategory != null) {
            showProductsFrom(context, expressCategory);
        }
    }

    public static void showProductsWithActionInfo(Context context, String title, String actionId) {
        context.startActivity(new IntentHelper().newActionReferenceCategoryActivityIntent(context, actionId, title));
    }

    @Inject ProductsService productsService;
    @Inject ClientConfigProvider configProvider;
    @Inject CategoryManager categoryManager;
    @Inject BXWarehouseManager warehouseManager;
    @Inject ThestralManager thestralManager;
    @Inject UserManager userManager;
    @Inject CartManager cartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject MembershipManager membershipManager;
    @Inject CategoryPresenter categoryPresenter;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.category_picker) CategoryPickerView categoryPicker;
    @Bind(R.id.tags_scroll_view) HorizontalScrollView tagsScrollView;
    @Bind(R.id.category_products_container) ViewGroup productsContainer;
    @Bind(R.id.category_products_view) CategoryProductsBaseView productsView;
    @Bind(R.id.sort_filter_button) Button sortFilterButton;
    @Bind(R.id.sort_filter_view) SortAndFilterView sView;

    private Category activeCategory;
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeCategory = getIntent().getParcelableExtra(EXTRA_ACTIVE_CATEGORY);
        // The scope and category are set before the graph is used, because the presenters that
        // are injected below are built in the scope from the category.
        activityScope = obtainScope();
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        // Views inflated here reach objectGraph and activityScope through getSystemService.
        setContentView(R.layout.category_products_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        String hleText = getIntent().getStringExtra(EXTRA_HLE_TEXT);
        if (!BXStringUtils.isNullOrEmpty(hleText)) {
            categoryPicker.setVisibility(View.GONE);
            setTitle(hleText);
        } else {
            // The picker shows the category, and its siblings to switch to, in place of the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setTitle(activeCategory.name);
        }
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        addAction(new SearchMenuAction());
        addAction(new FavoritesMenuAction(userManager));
        addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

        cartUpdatesSnackbar = new CartUpdatesSnackbar(productsContainer, cartManager, deliveryTimeManager,
                membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(productsContainer, cartSharedManager);

        // Read by the grid when products arrive, to show or hide the sort and filter button.
        productsView.parentActivity = this;
        setUpSortAndFilter();
    }

    private void setUpSortAndFilter() {
        sView.cActivity = this;
        sView.categoryPresenter = categoryPresenter;
        sView.tagsScrollView = tagsScrollView;
        sView.isSearchOrSoft = activeCategory.isOfTypeSearch() || activeCategory.isOfTypeSoft()
                || activeCategory.isOfTypeSoftType();
        sView.hasExpressAndStandardProducts = !activeCategory.viewableWithExpressOnly
                && !categoryManager.isChildOfExpress(activeCategory)
                && warehouseManager.getLatestWarehouses().hasWarehouseOfType(BXStore.StoreType.EXPRESS);
        // The aggregates request takes the same query as the list request of this category type.
        if (activeCategory.isOfTypeSearch()) {
            sView.queryAppend = activeCategory.path;
            sView.catAppend = "";
        } else {
            sView.catAppend = listQueryName(activeCategory) + "=" + activeCategory.path;
        }
        if (thestralManager.shouldShowSortAndFilters()) {
            sView.loadOptions();
        }
    }

    private static String listQueryName(Category category) {
        if (category.isOfTypeSoft()) {
            return "soft_category";
        } else if (category.isOfTypeSoftType()) {
            return "soft_category_type";
        } else if (category.isOfTypeById()) {
            return "category_id";
        } else if (category.isOfTypeActionReference()) {
            return "action";
        } else if (category.isOfTypeBrand()) {
            return "brandIds";
        }
        return "category";
    }

    /**
     * Shown only while the Thestral filters flag is on.
     */
    public void showSortFilterButton() {
        sortFilterButton.setVisibility(thestralManager.shouldShowSortAndFilters() ? View.VISIBLE : View.GONE);
    }

    public void hideSortFilterButton() {
        sortFilterButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.sort_filter_button)
    void sortFilterPressed() {
        sView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first, leaving the list as it was.
        if (sView.getVisibility() == View.VISIBLE) {
            sView.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        cartUpdatesSnackbar.activate();
        cartSharedUpdatesSnackbar.activate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cartUpdatesSnackbar.deactivate();
        cartSharedUpdatesSnackbar.deactivate();
    }

    @Override
    protected void onDestroy() {
        // The scope, and the presenters in it, outlive a recreation and go only on a real finish.
        if (isFinishing()) {
            activityScope.destroy();
        }
        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.destroy();
        super.onDestroy();
        objectGraph = null;
    }

    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        final String childKey = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = parentScope.findChild(childKey);
        if (scope == null) {
            scope = parentScope.createChild(childKey);
        }
        return scope;
    }

    /**
     * Child graph of this screen. Inner, so its providers read the activity's scope and category.
     * The product presenter can switch to another category, which the picker offers.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = {
            CategoryProductsActivity.class,
            CategoryProductsView.class,
            CategoryPickerView.class,
            SortAndFilterView.class,
            CategoryProductsBannerImageView.class,
            CategoryProductComplementView.class,
            SoftCategoryTextView.class,
            ProductCardView.class,
            ViewPresenterScope.class
    })
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }

        @Provides @Singleton
        CategoryPresenter provideCategoryPresenter(ViewPresenterScope scope, final ProductsService service,
                                                   final ClientConfigProvider configProvider) {
            return scope.getOrCreate(CategoryPresenter.class, () -> {
                CategoryProductsLoader loader = CategoryProductsLoader.reconfigurableWithConfigProvider(service, configProvider);
                loader.reconfigure(activeCategory);
                return new CategoryPresenter(loader);
            });
        }

        @Provides @Singleton
        SortOptionsPresenter provideSortOptionsPresenter(ViewPresenterScope scope, final ClientConfigProvider configProvider,
                                                         final CategoryPresenter categoryPresenter) {
            return scope.getOrCreate(SortOptionsPresenter.class, () -> new SortOptionsPresenter(configProvider, categoryPresenter));
        }

        @Provides @Singleton
        CategoriesListPresenter provideCategoriesListPresenter(ViewPresenterScope scope, final CategoryManager categoryManager) {
            return scope.getOrCreate(CategoriesListPresenter.class, () -> new CategoriesListPresenter(categoryManager, activeCategory));
        }
    }
}
