/*
 * Home screen section that lists either featured categories or featured brands in a horizontal
 * RecyclerView. setupView chooses a mode and passes parallel lists of ids and drawable resources
 * to the inner Adapter, along with brand names in brand mode. The Adapter inflates one
 * HomeFeaturedCategories per entry and configures it from the same index. A shared
 * MyOnClickListener maps a tapped child back to its position and opens CategoryProductsActivity
 * for that category or brand. The view-all text leads to the shop tab of HomeActivity. setupView
 * may run only after onFinishInflate has created the adapter.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public final class HomeFeaturedCategoriesAndBrand extends ConstraintLayout {

    @Inject ProductsService productsService;
    /**
     * Resolves tapped category ids to Category objects.
     */
    @Inject CategoryManager categoryManager;

    @Bind(R.id.categoriesBrandTextView) TextView categoriesBrandTextView;
    @Bind(R.id.viewALLButtonTextView) TextView viewAllButtonTextView;
    @Bind(R.id.featuredCategoriesBrandsRecycler) RecyclerView featuredCategoriesBrandsRecycler;

    private static final ImmutableList<String> categoriesIdList_Staging = ImmutableList.of(
        "5ba5384bbed1d2010035dee3",
        "5bd39d32c6be1401004e2ffe",
        "5bd39cbbc6be1401004e2ffa",
        "5ba53813c1e9750100c1347b",
        "5bd39e5dc6be1401004e3002",
        "5c6edd28b0d9b309f509a020",
        "5c6ed616447d8e5eae8b7423",
        "5c6ed07d447d8e74708b7419",
        "5bd39ce6054bb801000c0875",
        "5c6ed1e7447d8e5c2e8b741f",
        "5c6edb33bab06e4eaa2f4d26",
        "5c6edbe6447d8e5aac8b742b",
        new String[]{
            "5c6ed1ca447d8e92198b741d",
            "5c6ed1a0447d8eac918b741b",
            "5c6ed641447d8e9af38b7425"}
    );
    /**
     * Guava's overload with twelve leading elements plus a varargs array makes fifteen ids here.
     * Index i must match index i of categoriesImageNameList, which setupView passes alongside this
     * list in category mode.
     */
    private static final ImmutableList<String> categoriesIdList_Prod = ImmutableList.of(
        "5be22c809b66a90100c3f903",
        "5be22d9a9b66a90100c3f917",
        "5be228a09b66a90100c3f8b2",
        "5be22c696f7e2d0100951e6d",
        "5be22da99b66a90100c3f919",
        "5be22ea29a876a010089d652",
        "5be22b269a876a010089d616",
        "5be228fddb96260100c4e22b",
        "5be228b36f7e2d0100951df3",
        "5be22cc19a876a010089d61e",
        "5be22c069a876a010089d61c",
        "5be22de69b66a90100c3f924",
        new String[]{
            "5be22cabdb96260100c4e2be",
            "5be22c939b66a90100c3f905",
            "5be22b346f7e2d0100951e65"}
    );
    /**
     * Fifteen drawable resources in the same order as the category ids. The adapter loads entry i
     * for item i, so both lists must keep the same length and order.
     */
    private static final ImmutableList<Integer> categoriesImageNameList = ImmutableList.of(
        R.drawable.meals,
        R.drawable.paper,
        R.drawable.saltysnacks,
        R.drawable.cerealbreakfast,
        R.drawable.laundry,
        R.drawable.skincare,
        R.drawable.coffee,
        R.drawable.chocolatecandy,
        R.drawable.bars,
        R.drawable.breadbakery,
        R.drawable.soda,
        R.drawable.cleaners,
        new Integer[]{
            R.drawable.baking,
            R.drawable.condiments,
            R.drawable.water
        }
    );
    /**
     * Nine brand ids, parallel by index to brandImageNameList and brandNameList; a tapped brand
     * uses its id together with the name at the same position.
     */
    private static final ImmutableList<String> brandIdList = ImmutableList.of(
        "5589ec5660413f2474000080",   // Prince and Spring
        "56a581b4afb428ab7c3e49ae",   // Frito Lay
        "552037225c22c7743e009962",   // Quaker
        "584db2a4394593d1503ffd57",   // Cheez-it
        "55988d23bf8805b44c00682d",   // Kraft
        "5910839f2ed68e44080b3c00",   // Lysol
        "55141e28702daa7241002932",   // Kelloggs
        "55139663702daa7241002834",   // Polar
        "58e24ae982515a4408074a2c"    // Cascade
    );
    private static final ImmutableList<Integer> brandImageNameList = ImmutableList.of(
        R.drawable.princeandspring,
        R.drawable.fritolay,
        R.drawable.quaker,
        R.drawable.cheezit,
        R.drawable.kraft,
        R.drawable.lysol,
        R.drawable.kelloggs,
        R.drawable.polar,
        R.drawable.cascade
    );
    /**
     * These names are used only to build the Category opened on a brand tap; brand item views
     * themselves show no text.
     */
    private static final ImmutableList<String> brandNameList = ImmutableList.of(
        "Prince & Spring",
        "Frito-Lay",
        "Quaker",
        "Cheez-it",
        "Kraft",
        "Lysol",
        "Kellogg's",
        "Polar",
        "Cascade"
    );
    /**
     * Created in onFinishInflate and null before it.
     */
    private HomeFeaturedCategoriesAndBrand.Adapter adapter;

    public HomeFeaturedCategoriesAndBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        // Created only after bind, because the recycler field is assigned by ButterKnife.bind.
        adapter = new HomeFeaturedCategoriesAndBrand.Adapter(new ViewBinderAdapter(), LayoutInflater.from(getContext()));
        // Declares that item changes never alter the list's own size, so RecyclerView need not
        // remeasure itself on updates.
        featuredCategoriesBrandsRecycler.setHasFixedSize(true);
        // Horizontal and not reversed: item 0 sits at the start edge.
        featuredCategoriesBrandsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        featuredCategoriesBrandsRecycler.setAdapter(adapter);
    }

    /**
     * Copies the immutable lists into ArrayLists because the adapter's setter takes ArrayList; the
     * adapter then copies their contents into its own lists. Category mode sets the heading and
     * passes no names. Brand mode also passes names and hides the view-all text.
     */
    public void setupView(boolean isCategory) {
        if (isCategory) {
            categoriesBrandTextView.setText("Popular Categories");
            ArrayList<String> prodIdList = new ArrayList<>(categoriesIdList_Prod);
            ArrayList<Integer> prodImageNameList = new ArrayList<>(categoriesImageNameList);
            adapter.setupNamesAndImageList(prodIdList, prodImageNameList, isCategory, null);

        } else {
            categoriesBrandTextView.setText("Popular Brands");
            // Only brand mode changes the view-all visibility.
            viewAllButtonTextView.setVisibility(GONE);
            ArrayList<String> prodBrandIdList = new ArrayList<>(brandIdList);
            ArrayList<Integer> prodBrandImageNameList = new ArrayList<>(brandImageNameList);
            ArrayList<String> prodBrandNameList = new ArrayList<>(brandNameList);
            adapter.setupNamesAndImageList(prodBrandIdList, prodBrandImageNameList, isCategory, prodBrandNameList);
        }
    }

    /**
     * Both this annotation and the generated binder send the tap here.
     */
    @OnClick(R.id.viewALLButtonTextView)
    public void viewAllButtonClicked() {

        // Looks up the application's current activity instead of this view's context; when that
        // activity is not a HomeActivity, the tap does nothing.
        Activity activity = BXApplication.getInstance().getCurrentActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).navigateToShopTab();
        }
    }

    /**
     * One instance is shared by every item view created after a setup call. It holds the adapter's
     * own ids and names lists, not copies, so later in-place changes to them are visible here.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private final ArrayList<String> mList;
        private final ArrayList<String> mListNames;
        private final boolean isCategory;

        public MyOnClickListener(ArrayList<String> list, boolean mIsCategory, ArrayList<String> listOfNames) {
            mList = list;
            isCategory= mIsCategory;
            mListNames = listOfNames;
        }

        @Override
        public void onClick(View v) {
            // The child's layout position indexes the adapter lists. For example, in category
            // mode, position 2 selects the third category id, whose item shows the third category
            // drawable.
            int position = featuredCategoriesBrandsRecycler.getChildLayoutPosition(v);
            String id = mList.get(position);
            if (isCategory) {
                // A missing manager or an unknown id leaves the tap without effect.
                if (categoryManager != null) {
                    Category category = categoryManager.getCategoryById(id);
                    if (category != null) {
                        CategoryProductsActivity.showProductsFrom(getContext(), category);
                    }
                }
            } else {
                // Without names, an empty string is used; otherwise names are read at the same
                // position as the id, as setupView supplies them in parallel.
                String categoryName = (mListNames != null && mListNames.size() > 0) ? mListNames.get(position) : "";
                // Brand taps build a category from the brand id and name instead of looking one
                // up.
                Category category = Category.childLessBrandCategory(id, categoryName);
                CategoryProductsActivity.showProductsFrom(getContext(), category);
            }
        }
    }

    // Adapter
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {

        private final LayoutInflater inflater;
        private final ViewBinderAdapter binderAdapter;
        /**
         * ids drives getItemCount; images, and names in brand mode, are read at the same
         * positions.
         */
        private ArrayList<String> ids;
        private ArrayList<String> names;
        private ArrayList<Integer> images;
        private boolean isCategory;
        private View.OnClickListener mOnClickListener;

        public Adapter(ViewBinderAdapter binderAdapter, LayoutInflater inflater) {
            this.binderAdapter = binderAdapter;
            this.inflater = inflater;
            // A capacity of 16 holds either data set here without growing: fifteen categories or
            // nine brands.
            ids = new ArrayList<>(16);
            images = new ArrayList<>(16);
            names = new ArrayList<>(16);
        }

        /**
         * Clears and refills the existing lists instead of replacing them, so listeners already
         * holding these lists see the new data. Names are kept only in brand mode, and only when
         * non-empty. A fresh listener is built for the new mode and applies to views inflated
         * after this call.
         */
        public void setupNamesAndImageList(ArrayList<String> prodIdList, ArrayList<Integer> prodImageNameList, boolean mIsCategory, ArrayList<String> prodNameList) {
            ids.clear();
            images.clear();
            ids.addAll(prodIdList);
            images.addAll(prodImageNameList);

            names.clear();
            if (prodNameList != null && prodNameList.size() > 0 && !mIsCategory) {
                names.addAll(prodNameList);
            }

            isCategory = mIsCategory;
            mOnClickListener = new MyOnClickListener(ids, isCategory, names);
            notifyItemRangeInserted(0, ids.size());
            notifyDataSetChanged();
        }

        @Override
        public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // onBindViewHolder casts the inflated root to HomeFeaturedCategories, so this layout's
            // root must be that view class.
            View view = inflater.inflate(R.layout.home_featured_categories, parent, false);

            // Brand items wrap their content, which sizes them by the 80-sized image set in
            // setupView; category items keep the dimensions from the layout file.
            if (!isCategory) {
                view.requestLayout();
                view.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                view.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }

            // The listener current at creation time is attached; a holder keeps it when later
            // setup calls replace the field.
            view.setOnClickListener(mOnClickListener);

            return new BinderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder vh, int position) {
            // Loads the drawable resource for this position, and passes the id at the same
            // position to setupView, where category mode uses it to look up a name.
            Drawable drawable = getContext().getDrawable(images.get(position));
            HomeFeaturedCategories itemView = (HomeFeaturedCategories) vh.itemView;
            itemView.setupView(isCategory, drawable, ids.get(position));
        }

        @Override
        public void onViewRecycled(BinderViewHolder vh) {
            super.onViewRecycled(vh);
        }

        @Override
        public int getItemCount() {
            // The count comes from ids alone, so images must be at least as long or binding a
            // later position throws.
            return ids.size();
        }
    }

}
