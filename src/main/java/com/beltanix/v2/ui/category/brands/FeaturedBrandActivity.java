/*
 * Shows one featured-brand page as a vertical list of rows built from the BXFeaturedBrand passed
 * in the launching intent. onCreate extends the application graph with the inner Module, injects
 * the fields, obtains a presenter scope and sets up the toolbar, menu actions and cart snackbars;
 * initData then hands the brand's rows to FeaturedArrayAdapter. The adapter turns each row into
 * one display entity and starts product loads for product-list rows. Load callbacks store the
 * results on the entity and refresh the whole list. Taps go to rowTapped, which checks the
 * entity's fields in a fixed order and runs the first action that matches.
 */
package com.beltanix.v2.ui.category.brands;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.CircularProgressView;
import com.beltanix.gui.widget.DynamicallySizedViewPager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.brands.BXFeaturedBrandPageEntity;
import com.beltanix.model.brands.BXFeaturedBrandRow;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.SpacingItemDecorator;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.menu.actions.FavoritesMenuAction;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.beltanix.v2.ui.product.ProductCardView;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;
import com.beltanix.v2.ui.product.pdp.ProductsPager;
import com.bumptech.glide.Glide;

import dagger.ObjectGraph;
import dagger.Provides;

import io.embrace.android.embracesdk.ViewSwazzledHooks;
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeaturedBrandActivity extends BaseActivity {

    /**
     * Module added on top of the application graph in onCreate; it lets the listed activities and
     * views be injected from this activity's graph and supplies this activity's presenter scope.
     */
    @dagger.Module(injects = {FeaturedBrandActivity.class, FeaturedBrandItemView.class, BoxedPassBonusActivity.class, ProductCardView.class, ViewPresenterScope.class,
            ProductViewer.ViewerModule.class}, addsTo = BoxedModule.class)
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            // Returns the field as it is at call time, so a request made before onCreate assigns
            // activityScope gets null.
            return activityScope;
        }
    }

    @Inject ProductsService productsService;
    @Inject CategoryManager categoryManager;
    @Inject ProductViewer productViewer;
    @Inject UserManager userManager;
    @Inject CartManager cartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject ThestralManager thestralManager;
    @Inject CartSharedVerifier cartSharedVerifier;
    @Inject BoxedPassManager boxedPassManager;
    @Inject MembershipManager membershipManager;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    /**
     * This activity's graph; getSystemService hands it to child views, and onDestroy clears it.
     */
    protected ObjectGraph objectGraph;
    protected BXFeaturedBrand featuredBrand;
    /**
     * Passed as the cursor argument of every VERTICAL_CELL product load; SIDE_CELL loads pass an
     * empty string in that place.
     */
    String verticalListSoftCategoryLoadCursor;
    protected RecyclerView featuredRecyclerView;
    /**
     * rowTapped and shouldShowSeeMore read entities through this field rather than through the
     * adapter itself, so they need initData to have assigned it.
     */
    protected FeaturedArrayAdapter arrayAdapter;

    /**
     * Child of the application's scope, keyed by class name and uid; it is destroyed only when the
     * activity is finishing.
     */
    protected ViewPresenterScope activityScope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the graph must exist before inject, and the snackbars and menu
        // actions below need the managers that inject supplies.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        // Assigned after injection, so anything that asks the graph for a ViewPresenterScope
        // during inject(this) would get null.
        activityScope = obtainScope();
        setContentView(R.layout.featured_brand_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Both snackbars attach to the same content container; onStart activates them and onStop
        // deactivates them.
        ViewGroup toastContainer = (ViewGroup) findViewById(R.id.featured_content_container);
        cartUpdatesSnackbar = new CartUpdatesSnackbar(toastContainer, cartManager, deliveryTimeManager,
                membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(toastContainer, cartSharedManager);
        // The toolbar's home action simply finishes this activity.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        addAction(new SearchMenuAction());
        addAction(new FavoritesMenuAction(userManager));
        addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

        // Runs last, because it needs the layout and the injected managers set up above.
        initData();
    }

    /**
     * Protected so a subclass can replace how rows are read and bound; onCreate calls it once,
     * after the layout is set.
     */
    protected void initData() {
        ((CircularProgressView) findViewById(R.id.progressbar)).setVisibility(View.GONE);
        // Requires a serializable 'featuredBrand' extra: with no extras or no such key, the calls
        // below throw a NullPointerException.
        Bundle b = getIntent().getExtras();
        featuredBrand = (BXFeaturedBrand) b.getSerializable("featuredBrand");
        setTitle(featuredBrand.getName());

        featuredRecyclerView = (RecyclerView) findViewById(R.id.featured_list_view);

        // getWebSlugConfig must be non-null; with null rows the list gets no layout manager or
        // adapter and stays empty.
        if (this.featuredBrand.getWebSlugConfig().getRows() != null) {
            ArrayList<BXFeaturedBrandRow> rows = featuredBrand.getWebSlugConfig().getRows();

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false);
            featuredRecyclerView.setLayoutManager(layoutManager);
            int contentSpacing = getResources().getDimensionPixelSize(R.dimen.content_area_spacing);
            featuredRecyclerView.addItemDecoration(SpacingItemDecorator.bottom(contentSpacing));
            final BannerViewHeaderItemDecoration bannerViewHeaderItemDecoration = new BannerViewHeaderItemDecoration();
            // Inserted at index 0 of the decorations; its offsets let the first row reach into the
            // list's top, left and right padding.
            featuredRecyclerView.addItemDecoration(bannerViewHeaderItemDecoration, 0);

            // The constructor already builds entities and adds rows to items, and getItemCount
            // reads only entities, so the clear and add below change items but not the rows shown.
            // The resource id and inflater arguments are not used by the constructor.
            arrayAdapter =
                    new FeaturedArrayAdapter(featuredRecyclerView.getContext(), 0, getLayoutInflater(), rows);
            featuredRecyclerView.setAdapter(arrayAdapter);

            arrayAdapter.clear();
            arrayAdapter.add(rows);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The snackbars listen for updates only while the activity is started.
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
        // The scope is destroyed only when the activity is finishing, so a recreated activity
        // whose key matches can find the same scope again in obtainScope.
        if (isFinishing()) {
            activityScope.destroy();
        }
        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.destroy();
        // objectGraph is cleared after super.onDestroy; from then on getSystemService returns null
        // for the injector service name.
        super.onDestroy();
        objectGraph = null;
    }

    @Override
    public Object getSystemService(String name) {
        // Child views that ask for the injector service get this activity's graph, which includes
        // Module's bindings on top of the application's.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * Looks up a child of the application-wide scope and creates it only if it is missing, so
     * presenters kept in it can survive the activity being recreated.
     */
    protected ViewPresenterScope obtainScope() {
        final ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        // For example, a uid of 7 gives the key '<local class name>-uid-7'.
        final String childKey = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = parentScope.findChild(childKey);

        if (scope == null) {
            scope = parentScope.createChild(childKey);
        }

        return scope;
    }

    /**
     * Keeps two lists: items, the raw rows that add, replace and clear change, and entities, one
     * display entity per row, which alone drives the item count, binding and taps.
     */
    public final class FeaturedArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<BXFeaturedBrandRow> items = new ArrayList<>();
        /**
         * Index i is the entity shown at adapter position i; rowTapped and shouldShowSeeMore use
         * the same index.
         */
        ArrayList<BXFeaturedBrandPageEntity> entities = new ArrayList<>();
        /**
         * Context of the RecyclerView; used to inflate item views and to start activities from
         * taps.
         */
        private final Context tContext;

        /**
         * Builds entities from rows in order, one entity per row. Rows of product-list type start
         * their product load at once, with no view to refresh when it ends.
         */
        public FeaturedArrayAdapter(Context context, int textViewResourceId, LayoutInflater inflater,
                ArrayList<BXFeaturedBrandRow> rows) {
            tContext = context;
            // initData only calls this with rows that are not null; a null list would skip the
            // loop but then throw in add(rows).
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    BXFeaturedBrandRow row = rows.get(i);
                    // A 'two' row uses only the first entry of each of its first two modules; the
                    // pair becomes one entity that holds the other as its secondary.
                    if (row.getLayout().equals("two")) {
                        BXFeaturedBrandPageEntity entity = row.getModules().get(0).get(0);
                        BXFeaturedBrandPageEntity secondEntity = row.getModules().get(1).get(0);
                        // If the first module is type '8', the two swap so it becomes the
                        // secondary; for example, modules of type '8' and '3' give a type-'3'
                        // primary with a type-'8' secondary.
                        if (entity.getType().equals("8")) {
                            BXFeaturedBrandPageEntity temp = entity;
                            entity = secondEntity;
                            secondEntity = temp;
                        }
                        // The boxed-pass flag goes on the primary entity only.
                        if (row.isBoxedPass()) {
                            entity.isBoxedPass = true;
                        }
                        entity.setSecondaryEntity(secondEntity);
                        entities.add(entity);
                        // A load started here has no pager or adapter to refresh; its callback
                        // stores the products on the entity and notifies the whole list.
                        if (getRowType(entity).equals("SIDE_CELL") || getRowType(entity).equals("VERTICAL_CELL")) {
                            loadPLEsForEntity(entity, null, null);
                        }
                        // When both halves are type '8', both get the same merged text: the
                        // secondary's content, a blank line, then the primary's. For example,
                        // primary 'B' and secondary 'T' both become 'T\n\nB'; a null part is left
                        // out.
                        if (entity.getType().equals("8") && secondEntity.getType().equals("8")) {
                            String bottomContentString = entity.getContent();
                            String topContentString = secondEntity.getContent();
                            // Cleared first, so if both contents are null each ends up as an empty
                            // string.
                            entity.setContent("");
                            secondEntity.setContent("");
                            if (topContentString != null) {
                                entity.setContent(topContentString);
                                secondEntity.setContent(topContentString);
                                if (bottomContentString != null) {
                                    entity.setContent(topContentString + "\n\n" + bottomContentString);
                                    secondEntity.setContent(topContentString + "\n\n" + bottomContentString);
                                }
                            } else {
                                if (bottomContentString != null) {
                                    entity.setContent(bottomContentString);
                                    secondEntity.setContent(bottomContentString);
                                }
                            }
                        }
                    } else {
                        // Other layouts use only the first entry of the first module and have no
                        // secondary.
                        BXFeaturedBrandPageEntity entity = row.getModules().get(0).get(0);
                        entities.add(entity);
                        if (row.isBoxedPass()) {
                            entity.isBoxedPass = true;
                        }
                        if (getRowType(entity).equals("SIDE_CELL") || getRowType(entity).equals("VERTICAL_CELL")) {
                            loadPLEsForEntity(entity, null, null);
                        }
                    }
                }
            }
            // Rows go into items only after entities is built; nothing in this class changes
            // entities after construction.
            add(rows);
        }

        public void add(List<BXFeaturedBrandRow> newcomers) {
            // Notified positions start one past the old size; for example, with 3 items, adding 2
            // notifies positions 4 and 5.
            final int startIdx = items.size();
            items.addAll(newcomers);
            notifyItemRangeInserted(startIdx + 1, newcomers.size());
        }

        public void replace(List<BXFeaturedBrandRow> replacers) {
            items.clear();
            items.addAll(replacers);
            // Reports positions 1 through replacers.size() as changed, with the same offset of
            // one.
            notifyItemRangeChanged(1, replacers.size());
        }

        public void clear() {
            int itemCount = items.size();
            items.clear();
            // For example, clearing 5 items reports positions 1 to 5 as removed.
            notifyItemRangeRemoved(1, itemCount);
        }

        /**
         * Picks which entity's action a tap runs, then performs the first action that matches. For
         * a pair, a banner tap picks the type-'9' half and any other tap picks the half that is
         * not type '9'.
         */
        public void rowTapped(int position, boolean fromBannerTap) {
            // position indexes entities through the activity's arrayAdapter field, which refers to
            // this adapter once initData has run.
            BXFeaturedBrandPageEntity entity = arrayAdapter.entities.get(position);

            ArrayList<BXFeaturedBrandPageEntity> entityChecker = new ArrayList<>();
            entityChecker.add(entity);
            if (entity.getSecondaryEntity() != null) {
                entityChecker.add(entity.getSecondaryEntity());
                // The loops keep the last match: a banner tap on a pair of types '3' and '9' picks
                // the '9'; if neither half is '9', the primary stays.
                if (fromBannerTap) {
                    for (int i = 0; i < entityChecker.size(); i++) {
                        BXFeaturedBrandPageEntity thisOne = entityChecker.get(i);
                        if (thisOne.getType().equals("9")) {
                            entity = thisOne;
                        }
                    }
                } else {
                    // A row tap on a pair of types '3' and '8' picks the secondary, because both
                    // halves match and the last one wins.
                    for (int i = 0; i < entityChecker.size(); i++) {
                        BXFeaturedBrandPageEntity thisOne = entityChecker.get(i);
                        if (!thisOne.getType().equals("9")) {
                            entity = thisOne;
                        }
                    }
                }
            }
            // If the chosen entity has none of these five fields, the other half of a pair takes
            // its place; if that half has none either, the tap does nothing. A single entity with
            // none falls through, and below only getIframeSrc can still match.
            if (entity.getMobileActionRef() == null
                    && entity.getMobileActionType() == null
                    && entity.getSoftCategoryId() == null
                    && entity.getYoutubeVideoId() == null
                    && entity.getHref() == null) {
                for (int i = 0; i < entityChecker.size(); i++) {
                    BXFeaturedBrandPageEntity thisOne = entityChecker.get(i);
                    if (entity == thisOne) {
                        continue;
                    }
                    if (thisOne.getMobileActionRef() == null
                            && thisOne.getMobileActionType() == null
                            && thisOne.getSoftCategoryId() == null
                            && thisOne.getYoutubeVideoId() == null
                            && thisOne.getHref() == null) {
                        return;
                    }
                    entity = thisOne;
                    break;
                }
            }

            // The checks run in this order: boxtops link, YouTube id, iframe source, soft category
            // id, mobile action type and ref, then href. The first one that matches acts and
            // returns.
            if (!BXStringUtils.isNullOrEmpty(entity.getHref())
                    && entity.getHref().contains("boxtops-settings")) {
                BoxTopsSummaryActivity.start(tContext);
                return;
            }

            if (!BXStringUtils.isNullOrEmpty(entity.getYoutubeVideoId())) {
                // ACTION_VIEW lets the system choose an app for the video; startActivity throws
                // ActivityNotFoundException if none can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://youtube.com/watch?v=" + entity.getYoutubeVideoId()));
                startActivity(i);
                return;
            }
            if (!BXStringUtils.isNullOrEmpty(entity.getIframeSrc())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getIframeSrc()));
                startActivity(i);
                return;
            }
            if (!BXStringUtils.isNullOrEmpty(entity.getSoftCategoryId())) {
                // An unknown soft category id still returns here, so the later actions such as
                // href are never tried.
                BXRootSoftCategory softCategory = categoryManager.getSoftCategoryWithId(entity.getSoftCategoryId());
                if (softCategory != null) {
                    Category category = Category.childlessCategoryFrom(softCategory);
                    CategoryProductsActivity.showProductsFromFeatured(tContext, category, "");
                }
                return;
            }
            // Both type and ref must be non-empty; a type not handled below falls through to the
            // href handling.
            if (!BXStringUtils.isNullOrEmpty(entity.getMobileActionType())
                    && !BXStringUtils.isNullOrEmpty(entity.getMobileActionRef())) {
                String mobileActionType = entity.getMobileActionType();
                String mobileActionRef = entity.getMobileActionRef();
                if (mobileActionType.equals("product")) {
                    // The product is fetched on an io thread and its first variant's details open
                    // on the main thread. Errors go only to StubObserver's onError, so a failed
                    // fetch opens nothing, and an empty variant list throws in onNext.
                    productsService.getProductById(mobileActionRef)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StubObserver<BXSearchProductData>() {
                                @Override public void onCompleted() {
                                    super.onCompleted();
                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override public void onNext(BXSearchProductData bxSearchProductData) {
                                    super.onNext(bxSearchProductData);
                                    BXVariantRoot root = bxSearchProductData.getData().getProduct().getVariants().get(0);
                                    BXVariant variant = root.getVariant();
                                    ProductDetailsActivity.showForListEntity(tContext, variant, null);
                                }
                            });
                    return;
                }
                // Same flow as 'product', but the ref is looked up as a variant id.
                if (mobileActionType.equals("variant")) {
                    productsService.getProductByVariantId(mobileActionRef)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StubObserver<BXSearchProductData>() {
                                @Override public void onCompleted() {
                                    super.onCompleted();
                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override public void onNext(BXSearchProductData bxSearchProductData) {
                                    super.onNext(bxSearchProductData);
                                    BXVariantRoot root = bxSearchProductData.getData().getProduct().getVariants().get(0);
                                    BXVariant variant = root.getVariant();
                                    ProductDetailsActivity.showForListEntity(tContext, variant, null);
                                }
                            });
                    return;
                }

                if (mobileActionType.equals("productCategory")) {
                    // The category is looked up locally; nothing opens if the id is unknown.
                    Category category = categoryManager.getCategoryById(mobileActionRef);
                    if (category != null) {
                        CategoryProductsActivity.showProductsFrom(tContext, category);
                    }
                    return;
                }

                if (mobileActionType.equals("softCategory")) {
                    // Same as the soft category branch above, but it opens through
                    // showProductsFrom instead of showProductsFromFeatured.
                    BXRootSoftCategory softCategory = categoryManager.getSoftCategoryWithId(mobileActionRef);
                    if (softCategory != null) {
                        Category category = Category.childlessCategoryFrom(softCategory);
                        CategoryProductsActivity.showProductsFrom(tContext, category);
                    }
                    return;
                }

                if (mobileActionType.equals("url")) {
                    // The ref is handed to BXIntentUtils.openUrl as given.
                    BXIntentUtils.openUrl(tContext, mobileActionRef);
                    return;
                }
            }

            if (entity.getHref() != null) {
                // An href with '#b-mod-' scrolls this list instead of opening anything. The number
                // after the marker is 1-based: '...#b-mod-3' scrolls row index 2 to the top. A
                // non-numeric suffix makes parseInt throw NumberFormatException.
                if (entity.getHref().contains("#b-mod-")) {
                    String[] splits = entity.getHref().split("b-mod-");
                    int count = Integer.parseInt(splits[1]);
                    // SNAP_TO_START puts the target row at the top of the list instead of
                    // scrolling only until it is visible.
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(tContext) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(count - 1);
                    (featuredRecyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
                    return;
                }

                if (entity.getHref().contains("boxtops-settings")) {
                    BoxTopsSummaryActivity.start(tContext);
                    return;
                }

                try {
                    String theHref = entity.getHref();
                    if (!theHref.contains("https://") && !theHref.contains("http://")) {
                        theHref = "https://shop.example" + theHref;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(theHref));
                    startActivity(i);
                } catch (Exception e) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://shop.example" + entity.getHref()));
                        startActivity(i);
                    } catch (Exception e2) {
                    }
                }
                return;
            }
        }

        /**
         * Every row inflates the same item layout, and onBindViewHolder shows or collapses its
         * parts by row type, so viewType is not used.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(tContext)
                    .inflate(R.layout.featured_brand_activity_itemview, parent, false);
            v.setTag("featured_brand_view");
            return new FeaturedBrandViewHolder(v);
        }

        /**
         * A recycled view may last have shown another kind of row, so each bind sets again every
         * visibility, height, font, text and listener that any branch changes.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Undoes the hiding and 0x0 size that the code below gives an empty product row, in
            // case this view last showed one.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The row click listener is set on every bind because rows with up to two loaded
            // products clear it below. It passes the holder's position as a non-banner tap.
            final BXFeaturedBrandPageEntity entity = entities.get(position);
            ((FeaturedBrandViewHolder) holder).setItemClickListener(
                    (view, clickedPosition, isLongClick) -> rowTapped(clickedPosition, false));
            final FeaturedBrandItemView fBItemView = ((FeaturedBrandViewHolder) holder).fBView;

            final ProductsPager relatedPager = (ProductsPager) fBItemView.findViewById(R.id.related);
            final FeaturedBrandEntityVerticalListRecyclerView verticalRecyclerView
                    = (FeaturedBrandEntityVerticalListRecyclerView) fBItemView.findViewById(R.id.vertical_ple_list);
            final Resources resources = getResources();
            final TextView titleTextView = (TextView) fBItemView.findViewById(R.id.title_text_view);
            final TextView subtitleTextView = (TextView) fBItemView.findViewById(R.id.subtitle_text_view);
            final ImageView bannerImageView = (ImageView) fBItemView.findViewById(R.id.banner_image_view);
            final TextView shopActionTextView = (TextView) fBItemView.findViewById(R.id.shop_action_text_view);
            final WebView videoWebView = (WebView) fBItemView.findViewById(R.id.video_webview);

            final LinearLayout shopActionContainer = (LinearLayout) fBItemView.findViewById(R.id.shop_action_container);

            // The banner uses the position captured at bind time and asks rowTapped for the
            // type-'9' half of a pair.
            bannerImageView.setOnClickListener((view) -> rowTapped(position, true));

            // The subtitle is reset to empty light gray 14sp text without an icon on each bind,
            // because the branches below may set neither text nor icon, or switch it to a bold
            // heading or the boxed pass style.
            subtitleTextView.setText("");
            subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            subtitleTextView.setTextSize(14);
            subtitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_sofia_light)));
            subtitleTextView.setTextColor(getResources().getColor(R.color.boxed_gray));

            // The see-more container shows only when shouldShowSeeMore holds for this position;
            // the spacer near the end of this method reads the same check.
            if (!shouldShowSeeMore(position)) {
                shopActionContainer.setVisibility(View.GONE);
            } else {
                shopActionContainer.setVisibility(View.VISIBLE);
            }

            if (getRowType(entity).equals("SIDE_CELL")) {
                if (entity.productListEntitiesLoaded != null) {
                    entity.productListEntitiesLoaded.size();
                }
                int relatedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDisplayMetrics());
                LinearLayout.LayoutParams relatedParams = (LinearLayout.LayoutParams) relatedPager.getLayoutParams();
                relatedParams.height = relatedHeight;
                relatedPager.setLayoutParams(relatedParams);

                LinearLayout.LayoutParams relatedParamsMargin = (LinearLayout.LayoutParams) relatedPager.getLayoutParams();
                relatedParamsMargin.topMargin = 0;
                relatedPager.setLayoutParams(relatedParamsMargin);
            } else {
                // Every row that is not SIDE_CELL collapses the product pager to zero height.
                int relatedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, resources.getDisplayMetrics());
                LinearLayout.LayoutParams relatedParams = (LinearLayout.LayoutParams) relatedPager.getLayoutParams();
                relatedParams.height = relatedHeight;
                relatedPager.setLayoutParams(relatedParams);
            }

            if (getRowType(entity).equals("VERTICAL_CELL")) {
                int pleListHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDisplayMetrics());
                LinearLayout.LayoutParams pleListParams
                        = (LinearLayout.LayoutParams) verticalRecyclerView.getLayoutParams();
                pleListParams.height = pleListHeight;
                verticalRecyclerView.setLayoutParams(pleListParams);

                LinearLayout.LayoutParams pleListParamsMargin
                        = (LinearLayout.LayoutParams) verticalRecyclerView.getLayoutParams();
                pleListParamsMargin.topMargin = 0;
                verticalRecyclerView.setLayoutParams(pleListParamsMargin);
            } else {
                // Every row that is not VERTICAL_CELL collapses the vertical product list to zero
                // height.
                int pleListHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, resources.getDisplayMetrics());
                LinearLayout.LayoutParams pleListParams
                        = (LinearLayout.LayoutParams) verticalRecyclerView.getLayoutParams();
                pleListParams.height = pleListHeight;
                verticalRecyclerView.setLayoutParams(pleListParams);
            }

            // Video and iframe rows size the web view from the screen width and load their page;
            // every other row collapses it to zero height.
            if (getRowType(entity).equals("VIDEO_CELL") || getRowType(entity).equals("IFRAME_CELL")) {
                videoWebView.loadUrl("");
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                int videoWidth = outMetrics.widthPixels;
                float aspect;
                if (getRowType(entity).equals("IFRAME_CELL")) {
                    aspect = 1.65f;
                } else {
                    aspect = 1.585f;
                }

                // The height is (width - width × 0.03846153846) / aspect. For example, width 1080
                // gives (1080 - 41.5) / 1.585 = 655 px for a video and 629 px for an iframe.
                int videoHeight = (int) (((float) videoWidth - (videoWidth * 0.03846153846)) / aspect);
                LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoWebView.getLayoutParams();
                videoParams.height = videoHeight;
                videoWebView.setLayoutParams(videoParams);

                if (getRowType(entity).equals("IFRAME_CELL")) {
                    videoWebView.getSettings().setJavaScriptEnabled(true);
                    videoWebView.setWebViewClient(new WebViewClientSubClass());
                    videoWebView.setWebViewClient(new WebViewClient() {
                        // The Embrace hook in onPageStarted runs only when $_getClassId returns
                        // this class's own constant, so a subclass that overrides $_getClassId
                        // goes straight to the super call.
                        static final long $_classId = 1608169466L;

                        public long $_getClassId() {
                            return $_classId;
                        }

                        @Override public void onLoadResource(WebView view, String url) {
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        }

                        // Every link the page follows loads in this same web view and is never
                        // handed to another app.
                        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override public void onPageFinished(WebView view, String url) {
                        }

                        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            if ($_getClassId() != $_classId) {
                                super.onPageStarted(view, url, favicon);
                                return;
                            }
                            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
                            super.onPageStarted(view, url, favicon);
                        }
                    });
                    // The iframe row loads getIframeSrc as given.
                    videoWebView.loadUrl(entity.getIframeSrc());
                } else {
                    videoWebView.getSettings().setJavaScriptEnabled(true);
                    videoWebView.setWebViewClient(new WebViewClientSubClass());
                    // A video row loads the YouTube embed page for the entity's video id.
                    videoWebView.loadUrl("https://youtube.com/embed/" + entity.getYoutubeVideoId());
                }
            } else {
                int videoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0, resources.getDisplayMetrics());
                LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoWebView.getLayoutParams();
                videoParams.height = videoHeight;
                videoWebView.setLayoutParams(videoParams);
            }

            // IFRAME_CELL rows hide the title and subtitle; every other row makes both visible
            // again.
            if (getRowType(entity).equals("IFRAME_CELL")) {
                titleTextView.setVisibility(View.GONE);
                subtitleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.VISIBLE);
            }

            // For a two-module row, the title and subtitle text come from the secondary entity.
            if (entity.getSecondaryEntity() != null) {
                // A title counts only if it has more than one character once spaces are removed: '
                // A ' hides it, while 'AB' shows it trimmed.
                if (entity.getSecondaryEntity().getTitle() != null
                        && entity.getSecondaryEntity().getTitle().replace(" ", "").length() > 1) {
                    titleTextView.setText(entity.getSecondaryEntity().getTitle().trim());
                    // New layout params give WRAP_CONTENT size and a 10dp top margin, which also
                    // undoes the zero height set for an empty title on an earlier bind.
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int bottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, resources.getDisplayMetrics());
                    titleParams.setMargins(0, bottomMarginPx, 0, 0);
                    titleTextView.setLayoutParams(titleParams);
                } else {
                    // A zero height hides the title, including any text left from an earlier bind.
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                    titleParams.height = 0;
                    titleTextView.setLayoutParams(titleParams);
                }

                if (entity.getSecondaryEntity().getContent() != null) {
                    subtitleTextView.setText(entity.getSecondaryEntity().getContent());
                    // With no usable title, the subtitle becomes a 16sp bold heading, and its text
                    // becomes the primary entity's subtitle in upper case. If that subtitle is
                    // null, the exception is caught and the secondary's content stays.
                    if (entity.getSecondaryEntity().getTitle() == null
                            || entity.getSecondaryEntity().getTitle().replace(" ", "").length() <= 1) {
                        subtitleTextView.setTextSize(16f);
                        subtitleTextView.setTextColor(getResources().getColor(R.color.ada_primary_dark));
                        subtitleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
                                getString(R.string.font_sofia_bold)));
                        try {
                            subtitleTextView.setText(entity.getSubTitle().toUpperCase());
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                if (entity.getTitle() != null && entity.getTitle().replace(" ", "").length() > 1) {
                    titleTextView.setText(entity.getTitle().trim());
                    final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int bottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, resources.getDisplayMetrics());
                    titleParams.setMargins(0, bottomMarginPx, 0, 0);
                    titleTextView.setLayoutParams(titleParams);
                } else {
                    final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                    titleParams.height = 0;
                    titleTextView.setLayoutParams(titleParams);
                }

                // Boxed-pass rows with a positive flat credit show bonus status instead of the
                // subtitle. The order is: redeemed if the user's redeemed list holds the bonus id,
                // else 'received' if the cart holds it, else an add-item prompt. With no match and
                // no cart, the subtitle stays empty.
                if (entity.isBoxedPass && entity.boxedPassBonus != null
                        && entity.boxedPassBonus.getFlatCreditAmount() > 0f) {
                    Cart cart = cartManager.latestCart();
                    BXUser boxedUser = userManager.loggedInUser();
                    // Icon size is 14dp in pixels, for example 42 px at density 3.
                    int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, getResources().getDisplayMetrics());
                    if (boxedUser != null
                            && boxedUser.getBoxedPass() != null
                            && boxedUser.getBoxedPass().getRedeemedBonuses() != null
                            && boxedUser.getBoxedPass().getRedeemedBonuses().contains(entity.boxedPassBonus.getId())) {
                        Drawable drawable = ContextCompat.getDrawable(tContext, R.drawable.boxed_pass_check_complete);
                        // The drawable must be a BitmapDrawable, or this cast throws; it is
                        // rescaled so the icon matches the text line.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        drawable = new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, dp15, dp15, true));

                        subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        // The redeemed message keeps the default light style set at the top of
                        // this method; only the cart branches switch to the regular black font.
                        subtitleTextView.setText("  "
                                + BXStringUtils.formatDoubleToCurrency(entity.boxedPassBonus.getFlatCreditAmount())
                                + " redeemed - check back next month");
                    } else if (cart != null) {
                        // The cart branches use 15sp regular black text for both the received
                        // message and the add-item prompt.
                        subtitleTextView.setTextSize(15f);
                        subtitleTextView.setTypeface(
                                Typeface.createFromAsset(getAssets(), getString(R.string.font_sofia_regular)));
                        subtitleTextView.setTextColor(getResources().getColor(R.color.boxed_black));

                        if (cart.hasBoxedPassBonusWithId(entity.boxedPassBonus.getId())) {
                            Drawable drawable = ContextCompat.getDrawable(tContext, R.drawable.boxed_pass_check_complete);
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            drawable = new BitmapDrawable(getResources(),
                                    Bitmap.createScaledBitmap(bitmap, dp15, dp15, true));

                            subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            subtitleTextView.setText("  "
                                    + BXStringUtils.formatDoubleToCurrency(entity.boxedPassBonus.getFlatCreditAmount())
                                    + " Bonus Credit received");
                        } else {
                            Drawable drawable =
                                    ContextCompat.getDrawable(tContext, R.drawable.boxed_pass_check_incomplete);
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            drawable = new BitmapDrawable(getResources(),
                                    Bitmap.createScaledBitmap(bitmap, dp15, dp15, true));

                            subtitleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            subtitleTextView.setText("  Add an item to get "
                                    + BXStringUtils.formatDoubleToCurrency(entity.boxedPassBonus.getFlatCreditAmount())
                                    + " Bonus Credit");
                        }
                    }
                } else if (entity.getSubTitle() != null) {
                    // A plain subtitle; with no usable title it becomes the same bold upper-case
                    // heading as in the secondary case above.
                    subtitleTextView.setText(entity.getSubTitle());
                    if (entity.getTitle() == null || entity.getTitle().replace(" ", "").length() <= 1) {
                        subtitleTextView.setTextSize(16f);
                        subtitleTextView.setTextColor(getResources().getColor(R.color.ada_primary_dark));
                        subtitleTextView.setTypeface(Typeface.createFromAsset(getAssets(),
                                getString(R.string.font_sofia_bold)));
                        try {
                            subtitleTextView.setText(entity.getSubTitle().toUpperCase());
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Width and a right margin of 16 are set on every bind before the alignment branches;
            // this margin is given in raw pixels, not converted from dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subtitleTextView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0, 0, 16, 0);
            subtitleTextView.setLayoutParams(layoutParams);
            // VERTICAL_CELL centres the title and subtitle across the full width with no padding
            // or margins; other rows left-align both with 16dp left padding.
            if (getRowType(entity).equals("VERTICAL_CELL")) {

                layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                titleTextView.setLayoutParams(layoutParams);
                titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleTextView.setPadding(0, 0, 0, 0);

                layoutParams = (LinearLayout.LayoutParams) subtitleTextView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                subtitleTextView.setPadding(0, 0, 0, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                subtitleTextView.setLayoutParams(layoutParams);
            } else {
                final int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16, resources.getDisplayMetrics());
                layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.LEFT;
                titleTextView.setGravity(Gravity.LEFT);
                titleTextView.setPadding(dp16, 0, 0, 0);
                titleTextView.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) subtitleTextView.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                subtitleTextView.setGravity(Gravity.LEFT);
                subtitleTextView.setPadding(dp16, 0, 0, 0);
                subtitleTextView.setLayoutParams(layoutParams);
            }

            // The shop action shows while products are not yet loaded or when more than two
            // arrived. A row with zero to two loaded products hides it and drops the row click
            // listener, so only its banner still reacts to taps.
            if (entity.productListEntitiesLoaded == null || entity.productListEntitiesLoaded.size() > 2) {
                shopActionTextView.setVisibility(View.VISIBLE);
                shopActionTextView.setText("");
                if (entity.getLinkText() != null) {
                    // Link text longer than two characters without spaces is title-cased and gets
                    // ' >' appended: 'SHOP all deals' becomes 'Shop All Deals >'. Shorter text
                    // leaves the action empty.
                    if (entity.getLinkText().replace(" ", "").length() > 2) {
                        char[] linkText = entity.getLinkText().trim().toLowerCase().toCharArray();
                        linkText[0] = Character.toUpperCase(linkText[0]);
                        for (int i = 1; i < linkText.length; i += 1) {
                            if (linkText[i - 1] == ' ') {
                                linkText[i] = Character.toUpperCase(linkText[i]);
                            }
                        }
                        String fixedLinkText = new String(linkText);
                        shopActionTextView.setText(fixedLinkText + " >");
                    }
                } else if (getRowType(entity).equals("IFRAME_CELL")) {
                    shopActionTextView.setText("See more >");
                }
            } else {
                shopActionTextView.setVisibility(View.GONE);
                ((FeaturedBrandViewHolder) holder).setItemClickListener(null);
            }

            if (entity.getMobileImage() != null && entity.getMobileImage().length() >= 1) {
                Glide.with(FeaturedBrandActivity.this.getApplicationContext())
                        .load("https://" + entity.getMobileImage())
                        .fitCenter()
                        .into(bannerImageView);
                LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                bannerParams.height = (int) (dm.widthPixels / entity.getMobileAspectRatio());

                bannerImageView.setLayoutParams(bannerParams);
            } else {
                // With no image, the banner collapses to zero height.
                LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
                bannerParams.height = 0;
                bannerImageView.setLayoutParams(bannerParams);
            }

            // The spacer below the row is 0 when see-more shows and 15dp otherwise; this step is
            // skipped if the layout has no such view.
            LinearLayout relatedParentLayout =
                    (LinearLayout) fBItemView.findViewById(R.id.see_more_missing_spacing);
            if (relatedParentLayout != null) {
                if (shouldShowSeeMore(position)) {
                    final int dp0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, resources.getDisplayMetrics());
                    layoutParams = (LinearLayout.LayoutParams) relatedParentLayout.getLayoutParams();
                    layoutParams.height = dp0;
                    relatedParentLayout.setLayoutParams(layoutParams);
                } else {
                    final int dp15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15, resources.getDisplayMetrics());
                    layoutParams = (LinearLayout.LayoutParams) relatedParentLayout.getLayoutParams();
                    layoutParams.height = dp15;
                    relatedParentLayout.setLayoutParams(layoutParams);
                }
            }

            // SIDE_CELL with loaded products: the inner pager starts at zero height and the
            // products are bound to the related pager, and an empty result hides the whole row at
            // size 0x0. If nothing is loaded yet, each bind starts another load until a result
            // arrives.
            if (getRowType(entity).equals("SIDE_CELL")) {
                if (entity.productListEntitiesLoaded != null) {
                    DynamicallySizedViewPager pager = (DynamicallySizedViewPager) relatedPager.findViewById(R.id.pager);
                    LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
                    pagerParams.height = 0;
                    pager.setLayoutParams(pagerParams);
                    relatedPager.bindTo(entity.productListEntitiesLoaded);

                    if (entity.productListEntitiesLoaded.size() < 1) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                } else {
                    loadPLEsForEntity(entity, relatedPager, null);
                }
            } else if (getRowType(entity).equals("VERTICAL_CELL")) {
                // Vertical rows refill the inner list's adapter from the stored products and hide
                // the row when there are none. If nothing is stored yet, a load starts that fills
                // this adapter directly.
                if (entity.productListEntitiesLoaded_vertical != null) {
                    verticalRecyclerView.getAdapter().clear();
                    verticalRecyclerView.getAdapter().add(entity.productListEntitiesLoaded_vertical);
                    verticalRecyclerView.getAdapter().notifyDataSetChanged();
                    if (entity.productListEntitiesLoaded_vertical.size() < 1) {
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                } else {
                    loadPLEsForEntity(entity, null, verticalRecyclerView.getAdapter());
                }
            }
        }

        /**
         * For example, an entity of type '3' with no href and soft category id 'a' gives false,
         * because the id is only one character long.
         */
        public boolean shouldShowSeeMore(int position) {
            final BXFeaturedBrandPageEntity entity = arrayAdapter.entities.get(position);
            // A non-null href counts even when it is empty, unlike the video and soft category
            // ids, which need more than one character.
            if (entity.getHref() != null) {
                return true;
            }
            if (entity.getYoutubeVideoId() != null && entity.getYoutubeVideoId().length() > 1) {
                return true;
            }
            if (entity.getSoftCategoryId() != null && entity.getSoftCategoryId().length() > 1) {
                return true;
            }
            if (entity.getType().equals("9")) {
                return true;
            }
            if (entity.getType().equals("15")) {
                return true;
            }

            return false;
        }

        @Override public int getItemCount() {
            // Counts entities, not items, so add, replace and clear never change how many rows are
            // shown.
            return entities.size();
        }

        /**
         * Wraps an item view that must be a FeaturedBrandItemView, or the cast in the constructor
         * throws. Clicks go to whatever ItemClickListener the last bind set, and none reach it
         * while that listener is null.
         */
        public class FeaturedBrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {
            /**
             * Compared in onClick and onLongClick to decide whether the Embrace hooks run, the
             * same way as for the web view clients.
             */
            static final long $_classId = 2578792419L;
            public com.beltanix.v2.ui.category.brands.FeaturedBrandItemView fBView;
            private ItemClickListener itemClickListener;

            public FeaturedBrandViewHolder(final View itemView) {
                super(itemView);
                this.fBView = (FeaturedBrandItemView) itemView;
                itemView.setOnClickListener(this);
            }

            public void setItemClickListener(ItemClickListener ic) {
                this.itemClickListener = ic;
            }

            public long $_getClassId() {
                return $_classId;
            }

            private void handleClick(View v) {
                if (itemClickListener != null) {
                    // A short click reports getLayoutPosition and a long click reports
                    // getAdapterPosition; rowTapped uses either one as an index into entities.
                    itemClickListener.onClick(v, getLayoutPosition(), false);
                }
            }

            private boolean handleLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, getAdapterPosition(), true);
                }
                // A long click is always consumed, even when no listener is set.
                return true;
            }

            @Override public void onClick(View v) {
                // The hook runs only when $_getClassId returns this class's constant; a subclass
                // that overrides it skips the hook, and the click is handled in both cases.
                if ($_getClassId() != $_classId) {
                    handleClick(v);
                    return;
                }
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                handleClick(v);
            }

            @Override public boolean onLongClick(View v) {
                if ($_getClassId() != $_classId) {
                    return handleLongClick(v);
                }
                ViewSwazzledHooks.OnLongClickListener._preOnLongClick(this, v);
                return handleLongClick(v);
            }
        }

        /**
         * Maps an entity type to a row kind. 'hero', 'media-by-content', 'side-by-side' and any
         * unknown type give BANNER_CELL; '3' gives VERTICAL_CELL if it can paginate, else
         * SIDE_CELL; '10' gives VIDEO_CELL and '15' gives IFRAME_CELL. A null type throws a
         * NullPointerException.
         */
        private String getRowType(BXFeaturedBrandPageEntity rowEntity) {
            if (rowEntity.getType().equals("hero") || rowEntity.getType().equals("media-by-content") || rowEntity.getType().equals("side-by-side")) {
                return "BANNER_CELL";
            } else if (rowEntity.getType().equals("3")) {
                // getCanPaginate is a Boolean, and null counts as false.
                if (rowEntity.getCanPaginate() != null && rowEntity.getCanPaginate()) {
                    return "VERTICAL_CELL";
                }
                return "SIDE_CELL";
            } else if (rowEntity.getType().equals("10")) {
                return "VIDEO_CELL";
            } else if (rowEntity.getType().equals("15")) {
                return "IFRAME_CELL";
            }

            return "BANNER_CELL";
        }

        /**
         * Requests the products of the entity's soft category and stores the result on the entity.
         * SIDE_CELL results go to productListEntitiesLoaded and trigger a refresh of the whole
         * featured list; VERTICAL_CELL results go to productListEntitiesLoaded_vertical. Any other
         * row kind does nothing.
         */
        public void loadPLEsForEntity(final BXFeaturedBrandPageEntity entityObject,
                final ProductsPager sidePagerToReload,
                final FeaturedBrandEntityVerticalListRecyclerView.Adapter verticalAdapterToReload) {
            if (getRowType(entityObject).equals("SIDE_CELL")) {

                // With no soft category id nothing is requested; the entity stays unloaded, so
                // each later bind calls back here.
                if (entityObject.getSoftCategoryId() == null) {
                    return;
                }

                // The id is first looked up as a soft category id, then as a gid; a gid match
                // requests by the category's own id, and an unknown id goes to the service
                // unchanged.
                if (categoryManager.getSoftCategoryWithId(entityObject.getSoftCategoryId()) != null) {
                    BXRootSoftCategory softCategoryWeb =
                            categoryManager.getSoftCategoryWithId(entityObject.getSoftCategoryId());
                    productsService.listSoftCategoryProducts(entityObject.getSoftCategoryId(), "", 0, 8, "", "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StubObserver<BXProductListEntityData>() {
                                @Override public void onCompleted() {
                                    super.onCompleted();
                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override public void onNext(BXProductListEntityData bxProductListEntityData) {
                                    super.onNext(bxProductListEntityData);
                                    ArrayList<BXProductListEntity> freshProducts =
                                            new ArrayList<>(bxProductListEntityData.getData().getProductListEntities());
                                    ArrayList<BXListEntity> listEntities = new ArrayList<>();
                                    for (int i = 0; i < freshProducts.size(); i += 1) {
                                        BXProductListEntity freshProduct = freshProducts.get(i);
                                        listEntities.add(freshProduct.getListEntity());
                                    }

                                    // Only this branch attaches a boxed-pass bonus. For boxed-pass
                                    // rows it takes the first variant bonus of the first product,
                                    // which onBindViewHolder then shows in the subtitle.
                                    if (entityObject.isBoxedPass && listEntities.size() > 0) {
                                        BXListEntity listEntity = listEntities.get(0);
                                        if (listEntity != null && listEntity.getEntityVariant() != null) {
                                            BXBoxedPassBonus bonus = boxedPassManager
                                                    .getFirstVariantBonus(listEntity.getEntityVariant());
                                            if (bonus != null) {
                                                entityObject.boxedPassBonus = bonus;
                                            }
                                        }
                                    }

                                    // The result is stored on the shared entity object, and the
                                    // full refresh then rebinds it into whichever pager now shows
                                    // that row.
                                    entityObject.productListEntitiesLoaded = listEntities;
                                    featuredRecyclerView.getAdapter().notifyDataSetChanged();
                                    ProductsPager pager = sidePagerToReload;
                                }
                            });
                } else if (categoryManager.getSoftCategoryWithGid(entityObject.getSoftCategoryId()) != null) {
                    BXRootSoftCategory softCategory =
                            categoryManager.getSoftCategoryWithGid(entityObject.getSoftCategoryId());
                    productsService.listSoftCategoryProducts(softCategory.getId(), "", 0, 8, "", "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StubObserver<BXProductListEntityData>() {
                                @Override public void onCompleted() {
                                    super.onCompleted();
                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override public void onNext(BXProductListEntityData bxProductListEntityData) {
                                    super.onNext(bxProductListEntityData);
                                    ArrayList<BXProductListEntity> freshProducts =
                                            new ArrayList<>(bxProductListEntityData.getData().getProductListEntities());
                                    ArrayList<BXListEntity> listEntities = new ArrayList<>();
                                    for (int i = 0; i < freshProducts.size(); i += 1) {
                                        BXProductListEntity freshProduct = freshProducts.get(i);
                                        listEntities.add(freshProduct.getListEntity());
                                    }
                                    entityObject.productListEntitiesLoaded = listEntities;
                                    featuredRecyclerView.getAdapter().notifyDataSetChanged();
                                    ProductsPager pager = sidePagerToReload;
                                }
                            });
                } else {
                    productsService.listSoftCategoryProducts(entityObject.getSoftCategoryId(), "", 0, 8, "", "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StubObserver<BXProductListEntityData>() {
                                @Override public void onCompleted() {
                                    super.onCompleted();
                                }

                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override public void onNext(BXProductListEntityData bxProductListEntityData) {
                                    super.onNext(bxProductListEntityData);
                                    ArrayList<BXProductListEntity> freshProducts =
                                            new ArrayList<>(bxProductListEntityData.getData().getProductListEntities());
                                    ArrayList<BXListEntity> listEntities = new ArrayList<>();
                                    for (int i = 0; i < freshProducts.size(); i += 1) {
                                        BXProductListEntity freshProduct = freshProducts.get(i);
                                        listEntities.add(freshProduct.getListEntity());
                                    }
                                    entityObject.productListEntitiesLoaded = listEntities;
                                    featuredRecyclerView.getAdapter().notifyDataSetChanged();
                                    ProductsPager pager = sidePagerToReload;
                                }
                            });
                }
            } else if (getRowType(entityObject).equals("VERTICAL_CELL")) {
                // Vertical loads skip the id and gid lookup and pass
                // verticalListSoftCategoryLoadCursor as the cursor.
                productsService.listSoftCategoryProducts(entityObject.getSoftCategoryId(), "", 0, 8,
                        verticalListSoftCategoryLoadCursor, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXProductListEntityData>() {
                            @Override public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override public void onNext(BXProductListEntityData bxProductListEntityData) {
                                super.onNext(bxProductListEntityData);
                                ArrayList<BXProductListEntity> freshProducts =
                                        new ArrayList<>(bxProductListEntityData.getData().getProductListEntities());
                                // Unlike SIDE_CELL, this keeps the product list entities
                                // themselves rather than their list entities.
                                entityObject.productListEntitiesLoaded_vertical = freshProducts;
                                // A load started from the constructor has no adapter, so it only
                                // stores the result, and the next bind copies it into the inner
                                // list.
                                if (verticalAdapterToReload != null) {
                                    verticalAdapterToReload.clear();
                                    verticalAdapterToReload.add(entityObject.productListEntitiesLoaded_vertical);
                                    verticalAdapterToReload.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }

        public class WebViewClientSubClass extends WebViewClient {
            static final long $_classId = 2104455564L;
            /**
             * Returning false lets the WebView load the requested URL itself.
             */
            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            public long $_getClassId() {
                return $_classId;
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if ($_getClassId() != $_classId) {
                    super.onPageStarted(view, url, favicon);
                    return;
                }
                WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);

                super.onPageStarted(view, url, favicon);
            }
        }
    }

    /**
     * position is the clicked holder's index into entities; isLongClick tells a long click from a
     * short one.
     */
    public interface ItemClickListener {
        void onClick(View v, int position, boolean isLongClick);
    }

    /**
     * Lets the first row ignore the list's padding: its top, left and right offsets are the
     * negative of that padding. For example, 16 px of padding on each side gives -16 for all
     * three, while other rows keep the offsets they are given.
     */
    public static class BannerViewHeaderItemDecoration extends RecyclerView.ItemDecoration {
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the layout position, so the offsets follow whichever row is currently laid out
            // first.
            int position = parent.getChildLayoutPosition(view);
            int topGap = parent.getPaddingTop();

            if (position == 0) {
                int leftGap = parent.getPaddingLeft();
                int rightGap = parent.getPaddingRight();
                outRect.top = -topGap;
                outRect.left = -leftGap;
                outRect.right = -rightGap;
                outRect.bottom = 0;
            }
        }
    }
}
