/*
 * Shows one product bundle in a collapsing app bar screen and lets the user step to the previous
 * or next bundle in a list supplied by the launching intent. onCreate first builds a child object
 * graph with the nested Module, which creates the presenter from the intent's bundle id, and
 * injects the activity. It then binds the views and pairs the presenter with presenterView. The
 * presenter drives the screen through presenterView's callbacks. showBundle fills the header,
 * prices and variant list, and stores the bundle for checkout and for the discount passed to the
 * nested Adapter. Scrolling the app bar fades the brand text and switches the toolbar background.
 */
package com.beltanix.v2.ui.home.bundles;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.network.retrofit.BundleService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.bundles.BundleDetailsPresenter;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

public class BundleDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Both extras are read in onCreate. The single id is read a second time by the presenter
     * provider in Module.
     */
    private static final String EXTRA_BUNDLE_ID = "extra.bundle.id";
    private static final String EXTRA_BUNDLE_ID_LIST = "extra.bundle_id.list";
    /**
     * Every view field stays null until ButterKnife.bind runs in onCreate, and the binder's unbind
     * sets them back to null.
     */
    Toolbar anchoredToolbar;
    CollapsingToolbarLayout collapsingProductNameToolbar;
    AppBarLayout appBarLayout;
    TextView brandNameText;
    TextView price;
    TextView salePrice;
    TextView itemCount;
    Button buttonCheckout;
    ImageView image;
    TextView description;
    RecyclerView recycler;
    ContentViewAnimator viewAnimator;
    TextView previousBundle;
    TextView nextBundle;
    RelativeLayout nextPreviousContainer;
    @Inject
    PriceTemplate priceTemplate;
    @Inject
    UserManager userManager;
    private Adapter adapter;
    private ObjectGraph objectGraph;
    private BXBundle bxBundle;
    /**
     * This empty list is replaced in onCreate by the intent's list, which is null when the extra
     * is absent. Paging is only enabled when that list holds two or more ids.
     */
    private List<String> bundleIds = new ArrayList<>();
    private int currentIndex;
    @Inject
    BundleDetailsPresenter presenter;
    private String currentBundleId;
    private BundleDetailsPresenter.View presenterView = new BundleDetailsPresenter.View() {
        @Override
        public void showBundle(BXBundle bundle) {
            // The bundle must be stored before initRecycler runs, because calculateDiscount reads
            // bxBundle. onBundleCheckout also passes this stored value.
            bxBundle = bundle;
            Glide.with(image)
                    .load(bundle.getImage())
                    .fitCenter()
                    .into(image);
            brandNameText.setText("");
            // The count is the number of order variants in the bundle, and the same list later
            // fills the recycler.
            itemCount.setText(getString(R.string.bundle_item_count, bundle.getOrderVariants().size()));
            price.setText(getPrice(bundle.getNoBundlePrice()));
            salePrice.setText(getPrice(bundle.getPrice()));
            // The price view holds the undiscounted total and is drawn struck through. salePrice
            // holds the bundle price. Both go through getPrice, so a zero amount shows as FREE.
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            description.setText(bundle.getDescription());
            setupCollapsingToolbar(bundle.getName());
            initRecycler(bundle);
            // Re-expanding the app bar means a newly paged bundle always starts with its full
            // header in view.
            appBarLayout.setExpanded(true);
        }

        @Override
        public void showLoadingProgress(boolean show) {
            if (show) {
                viewAnimator.showProgress();
            } else {
                viewAnimator.showContent();
            }
        }

        @Override
        public void showError(String message, boolean showNavigation) {
            // Both arguments are ignored, and any error simply switches the animator to its
            // secondary view.
            viewAnimator.showSecondary();
        }

        @Override
        public void goBack() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The graph must exist before inject, because Module's provider supplies the presenter
        // field. getSystemService also hands this same graph out to code holding this context.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        setContentView(R.layout.bundle_details_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Binding must follow setContentView, and it must precede the listener registration below,
        // since appBarLayout is null until bind runs.
        ButterKnife.bind(this);
        appBarLayout.addOnOffsetChangedListener(this);
        addPresenterViewPair(presenter, presenterView);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        currentBundleId = getIntent().getStringExtra(EXTRA_BUNDLE_ID);
        bundleIds = getIntent().getStringArrayListExtra(EXTRA_BUNDLE_ID_LIST);

        // With two or more ids, the arrows start out matching the current position. For example,
        // in a list of 3 where the current id is at index 0, previous is hidden and next is shown.
        if (bundleIds != null && bundleIds.size() > 1) {
            currentIndex = bundleIds.indexOf(currentBundleId);
            setNextPreviousBundleVisibility(currentIndex);
        } else {
            nextPreviousContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getSystemService(String name) {
        // For the service name Injector recognises, this returns the activity's graph, which
        // includes Module, instead of a platform service. After onDestroy that graph is null.
        return Injector.matchesService(name) ? objectGraph : super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        objectGraph = null;
    }

    public void onBundleCheckout() {
        // A logged-out user goes to account setup and this screen is closed. Checkout receives the
        // last bundle shown, which is null until showBundle has run.
        if (userManager.isUserLoggedIn()) {
            CheckoutActivity.start(this, bxBundle);
        } else {
            SetupAccountActivity.start(this);
            finish();
        }
    }

    public String getPrice(double value) {
        // Only an exact zero shows as FREE. Any other value, including negatives, goes to the
        // currency formatter.
        if (value == 0) {
            return "FREE";
        } else {
            return BXStringUtils.formatDoubleToCurrency(value);
        }
    }

    private void setupCollapsingToolbar(String name) {
        collapsingProductNameToolbar.setTitle(name);
        collapsingProductNameToolbar.setCollapsedTitleTextColor(getApplicationContext().getResources().getColor(R.color.white));
        collapsingProductNameToolbar.setExpandedTitleColor(getApplicationContext().getResources().getColor(R.color.boxed_gray));
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/sofia-pro-regular.otf");
        collapsingProductNameToolbar.setCollapsedTitleTypeface(typeface);
        collapsingProductNameToolbar.setExpandedTitleTypeface(typeface);

        // Text size steps down with title length: more than 27 characters gets the XSmall styles,
        // 15 to 27 gets Small, and 14 or fewer keeps the layout's defaults. For example, a
        // 20-character name uses the Small styles.
        if (collapsingProductNameToolbar.getTitle() != null) {
            if (collapsingProductNameToolbar.getTitle().length() > 27) {
                collapsingProductNameToolbar.setCollapsedTitleTextAppearance(R.style.PDPToolbarCollapsedXSmall);
                collapsingProductNameToolbar.setExpandedTitleTextAppearance(R.style.PDPToolbarExpandedXSmall);
            } else if (collapsingProductNameToolbar.getTitle().length() > 14) {
                collapsingProductNameToolbar.setCollapsedTitleTextAppearance(R.style.PDPToolbarCollapsedSmall);
                collapsingProductNameToolbar.setExpandedTitleTextAppearance(R.style.PDPToolbarExpandedSmall);
            }
        }
    }

    private void initRecycler(BXBundle bundle) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A new adapter is built for every shown bundle, so the discount is fixed at creation from
        // the current bxBundle. For example, a price of 30 against an undiscounted price of 40
        // gives 75.
        adapter = new Adapter(LayoutInflater.from(this),priceTemplate,calculateDiscount());
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(layoutManager);
        // Clearing the pool drops item views cached from the previous adapter before the new
        // variants are bound.
        recycler.getRecycledViewPool().clear();
        adapter.replace(bundle.getOrderVariants());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Zero is treated as 1, so the fully expanded state still gives a scale just above zero
        // rather than exactly zero.
        if (verticalOffset == 0) {
            verticalOffset = 1;
        }
        // The scale runs from 0 when expanded to 1 when fully collapsed. For example, an offset of
        // -150 with a scroll range of 300 gives 0.5, so the brand text is half transparent and
        // shifted by half a keyline.
        float scale = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
        brandNameText.setAlpha(1 - scale);
        brandNameText.setTranslationX(scale * getResources().getDimension(R.dimen.keyline_2));

        // Once 90% of the range is scrolled, for example 270 of 300, the toolbar turns fully
        // transparent. Below that point, the fade drawable is restored.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() * 0.9) {
            anchoredToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            anchoredToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pdp_image_toolbar_fade));
        }
    }

    public void onPreviousBundleSelected() {
        // The position is recomputed from currentBundleId rather than trusting currentIndex,
        // because currentBundleId changes only when a reload actually happens.
        currentIndex = bundleIds.indexOf(currentBundleId);
        int index = currentIndex - 1;
        onBundleSelected(index);
        setNextPreviousBundleVisibility(index);
    }

    public void onNextBundleSelected() {
        currentIndex = bundleIds.indexOf(currentBundleId);
        int index = currentIndex + 1;
        onBundleSelected(index);
        setNextPreviousBundleVisibility(index);
    }

    private void onBundleSelected(int index) {
        // An out-of-range index or an empty id leaves the presenter and currentBundleId unchanged.
        if (index >= 0 && bundleIds.size() > index) {
            String bundleId = bundleIds.get(index);
            if (!bundleId.isEmpty()) {
                presenter.reload(bundleId);
                currentBundleId = bundleId;
            }
        }
    }

    private void setNextPreviousBundleVisibility(int index) {
        // The last-index test comes first, so in a two-item list, index 1 hides next and index 0
        // hides previous. INVISIBLE keeps the hidden arrow's space in the layout.
        if (index == bundleIds.size() - 1) {
            nextBundle.setVisibility(View.INVISIBLE);
            previousBundle.setVisibility(View.VISIBLE);
        } else if (index == 0) {
            previousBundle.setVisibility(View.INVISIBLE);
            nextBundle.setVisibility(View.VISIBLE);
        } else {
            previousBundle.setVisibility(View.VISIBLE);
            nextBundle.setVisibility(View.VISIBLE);
        }
    }

    private float calculateDiscount() {
        // This yields the bundle price as a percentage of the undiscounted price, not the amount
        // saved. It reads bxBundle, so it may only run after showBundle has stored a bundle.
        return (bxBundle.getPrice() / bxBundle.getNoBundlePrice()) * 100;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Injecting BundleVariantItemView is listed here, so item views are injected from this
     * activity's graph. complete = false lets the provider's parameters come from the graph it is
     * added to.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    BundleDetailsActivity.class,
                    BundleVariantItemView.class
            },
            complete = false)
    class Module {

        @Provides
        @Singleton
        BundleDetailsPresenter providePresenter(BundleService bundleService, ZipCode zipCode, StringFetcher fetcher) {
            // The presenter is fixed to the id the activity was launched with. Later bundles are
            // loaded through presenter.reload instead of through a new presenter.
            String bundleId = getIntent().getStringExtra(BundleDetailsActivity.EXTRA_BUNDLE_ID);
            return new BundleDetailsPresenter(bundleId, bundleService, zipCode, fetcher);
        }
    }

    static class Adapter extends RecyclerView.Adapter<VH> {

        private final LayoutInflater inflater;
        private final ArrayList<BXBundleVariantEntity> datas;
        private final PriceTemplate priceTemplate;
        private final float discount;

        Adapter(LayoutInflater inflater, PriceTemplate priceTemplate, float discount) {
            this.inflater = inflater;
            this.datas = new ArrayList<>(16);
            this.priceTemplate = priceTemplate;
            this.discount = discount;
        }

        /**
         * The list is copied into the adapter's own storage and the whole list is redrawn. Later
         * changes to the passed list do not affect it.
         */
        void replace(List<BXBundleVariantEntity> values) {
            this.datas.clear();
            this.datas.addAll(values);
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated layout's root must be a BundleVariantItemView, or this cast fails.
            return new VH((BundleVariantItemView) inflater.inflate(R.layout.bundle_variant_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindTo(datas.get(position), priceTemplate, discount);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    public static class VH extends RecyclerView.ViewHolder {

        public VH(BundleVariantItemView itemView) {
            super(itemView);

        }

        /**
         * Binding is delegated to the item view, which receives the same price template and
         * discount for every row.
         */
        public void bindTo(BXBundleVariantEntity bxBundleProduct, PriceTemplate priceTemplate, float discount) {
            ((BundleVariantItemView) itemView).bindTo(bxBundleProduct,priceTemplate,discount);
        }
    }
}
