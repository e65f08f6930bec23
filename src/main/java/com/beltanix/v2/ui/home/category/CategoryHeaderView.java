/*
 * Builds the shop tab's row of category tiles and lets an injected CategoryHeaderPresenter drive
 * it. After inflation the view binds its child views and then injects its collaborators. Attaching
 * hands the presenter an inner callback object, detaching takes it back, and saved state also
 * passes through the presenter. When the presenter calls showCategories, the value of
 * shopTabVariant() chooses the layout. Variant "B" builds a fixed menu from CategoryManager inside
 * a scroll container with drawable icons; any other value lays out the given categories directly
 * with icons loaded by Glide. Tapping a tile opens CategoryProductsActivity for that tile's
 * category.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.user.UserManager;
import com.beltanix.util.UiUtil;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryHeaderPresenter;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CategoryHeaderView extends LinearLayout {

    @Inject EventBus bus;
    @Inject UserManager userManager;
    @Inject ThestralManager thestralManager;
    @Inject CategoryHeaderPresenter presenter;
    @Inject CategoryManager categoryManager;

    /**
     * Only the shop-all button's click listener reads this field, and it reads it at tap time, so
     * the button opens whatever the field holds then; nothing in this class assigns it.
     */
    public Category allCategory;

    @Bind(R.id.linearLayoutContainer) LinearLayout linearLayoutContainer;

    @Bind(R.id.bottom_separator) View bottomSeparator;

    public CategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before injection. Both finish here, before the view is attached and
        // onAttachedToWindow uses the injected presenter.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override protected void onDetachedFromWindow() {
        // Drops the same callback instance that was taken on attach, so the presenter stops
        // calling into a detached view.
        presenter.dropView(categoryHeaderView);
        super.onDetachedFromWindow();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(categoryHeaderView);
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));

        // If the state holds no entry for this view, only the superclass part is restored and the
        // presenter is left untouched.
        if (!ViewStateUtil.hasViewState(state)) return;

        ViewPresenter.load(presenter, categoryHeaderView, (Bundle) state);
    }

    @Override protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped into the bundle first so that onRestoreInstanceState can
        // unwrap it with ViewStateUtil.getSuperState.
        Bundle bundle = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());

        ViewPresenter.save(presenter, categoryHeaderView, bundle);

        return bundle;
    }

    /**
     * The presenter talks to this callback rather than to the view itself. Keeping it in a field
     * means attach, detach, save and restore all pass the same instance.
     */
    private final CategoryHeaderPresenter.View categoryHeaderView = new CategoryHeaderPresenter.View() {

        @Override public void showCategories(final List<BXRootSoftCategory> categories) {

            // In variant "B" the categories argument is ignored and the menu is rebuilt from
            // CategoryManager on every call, so earlier tiles in the scroll content are removed
            // first.
            if (thestralManager.shopTabVariant().equals("B")) {

                bottomSeparator.setVisibility(GONE);

                LinearLayout scrollViewLinearLayout = (LinearLayout) (linearLayoutContainer.findViewById(R.id.scrollViewContent));

                scrollViewLinearLayout.removeAllViews();

                ArrayList<BXRootSoftCategory> menuItems = new ArrayList<>();

                int numberOfSuccesfulOrders = userManager.loggedInUser().getNumSuccessfulOrders();

                // Only users with at least one successful order can get a Reorder tile; with zero
                // orders the menu starts at All New.
                if (numberOfSuccesfulOrders > 0) {

                    List<BXRootSoftCategory> topTabs = categoryManager.getSoftCategories();

                    BXRootSoftCategory reorderCategory = null;

                    // The loop does not stop at a match, so when several categories have type 3
                    // the last one is used.
                    for (BXRootSoftCategory category : topTabs) {
                        if (category.getType() == 3) reorderCategory = category;
                    }

                    if (reorderCategory != null) {
                        reorderCategory.setDisplayName("Reorder");
                        reorderCategory.setIcon("shop_new_reorder");

                        menuItems.add(reorderCategory);
                    }
                }

                // The menu order is fixed: Reorder if present, All New, Bestsellers or Top Picks,
                // On Sale, then Samples. For a user with 2 orders, a type 3 category present and
                // samples allowed, that makes five tiles.
                BXRootSoftCategory allNewCategory = categoryManager.getSoftCategoryWithGid("16");

                allNewCategory.setDisplayName("All New");
                allNewCategory.setIcon("shop_new_allnew");

                menuItems.add(allNewCategory);

                BXRootSoftCategory yourPicksCategory = categoryManager.getSoftCategoryWithGid("15");

                yourPicksCategory.setDisplayName("Bestsellers");
                // The Bestsellers label is overwritten for users who have ordered, so the same
                // category then reads Top Picks.
                if (numberOfSuccesfulOrders > 0) {
                    yourPicksCategory.setDisplayName("Top Picks");
                }
                yourPicksCategory.setIcon("shop_new_yourpicks");

                menuItems.add(yourPicksCategory);

                BXRootSoftCategory onSaleCategory = categoryManager.getSoftCategoryWithGid("2");

                onSaleCategory.setDisplayName("On Sale");
                onSaleCategory.setIcon("shop_new_onsale");

                menuItems.add(onSaleCategory);

                if (userManager.canShowSamplesHLE()) {
                    // Samples has no soft category behind it. Its id "samples" is what the tile
                    // click handler checks to open the samples screen instead of a product list.
                    BXRootSoftCategory category = new BXRootSoftCategory();
                    category.setDisplayName("Samples");
                    category.setIcon("shop_new_samples");
                    category.setId("samples");

                    menuItems.add(category);
                }

                linearLayoutContainer.findViewById(R.id.linearLayoutContainerScrollView).setVisibility(VISIBLE);

                Button shopAllButton = (Button) findViewById(R.id.shop_all_button);
                SpannableString shopAllSpannableString = new SpannableString(getResources().getString(R.string.shop_all_products_button));
                // The bold span covers the whole label, from index 0 to its length.
                shopAllSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, shopAllSpannableString.length(), 0);
                shopAllButton.setText(shopAllSpannableString);

                if (thestralManager.shopTabVariant().equals("A")) {
                    shopAllButton.setVisibility(GONE);
                }

                shopAllButton.setOnClickListener(view -> CategoryProductsActivity.showProductsFrom(getContext(), allCategory));

                // On tablets the button gets a fixed width of 390 dp.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shopAllButton.getLayoutParams();
                    params.width = UiUtil.dpToPx(getResources(), 390);
                    shopAllButton.setLayoutParams(params);
                }

                // Every menu tile is passed as first and not last, so each one gets only a right
                // margin.
                for (BXRootSoftCategory category : menuItems) {
                    inflateView(category, true, false);
                }

            } else {

                // Clearing the old tiles keeps repeated calls from stacking duplicates.
                linearLayoutContainer.removeAllViews();

                // Margins follow each category's position in the list. With three categories, the
                // first gets only a right margin, the middle gets both, and the last gets only a
                // left margin.
                for (final BXRootSoftCategory category : categories) {
                    inflateView(category, isFirst(category, categories), isLast(category, categories));
                }

                Button shopAllButton = (Button) findViewById(R.id.shop_all_button);
                shopAllButton.setVisibility(GONE);
            }
        }

        @Override public void removeHeaderView() {
            // Nothing is removed here; the bus event lets whichever subscriber owns the header
            // remove it.
            bus.post(new CategoryHeaderEvent());
        }
    };

    private void setTextView(BXRootSoftCategory category, TextView textView) {
        textView.setText(category.getDisplayName());

        if (thestralManager.shopTabVariant().equals("B")) {
            // Variant "B" switches the label to the font asset named by a string resource, at 17
            // sp.
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold)));
            textView.setTextSize(17.0f);
        }
    }

    private void setButton(BXRootSoftCategory category, ImageView imageView) {

        String imageName = category.getIcon();

        // In variant "B" the icon string is a drawable resource name looked up in this app's
        // package; otherwise Glide loads the string as its source, such as a URL.
        if (thestralManager.shopTabVariant().equals("B")) {

            int imageResName = getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
            imageView.setImageResource(imageResName);

        } else {
            Glide.with(imageView.getContext())
                .load(imageName)
                .into(imageView);
        }
    }

    private void inflateView(final BXRootSoftCategory category, boolean isFirst, boolean isLast) {

        // A view inflated without a parent has no layout params until addView gives it the
        // container's defaults, so addView must run before getLayoutParams below.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.home_shop_header_item_view, null);

        if (thestralManager.shopTabVariant().equals("B")) {

            LinearLayout scrollViewLinearLayout = (LinearLayout) (linearLayoutContainer.findViewById(R.id.scrollViewContent));

            // Inside the scroll container each tile is at least 105 dp wide instead of sharing a
            // fixed row.
            childView.setMinimumWidth(UiUtil.dpToPx(getContext().getResources(), 105));

            scrollViewLinearLayout.addView(childView);

        } else {
            linearLayoutContainer.addView(childView);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
        // Every tile gets the same weight, so in a weighted row they split the width equally.
        layoutParams.weight = 10f;

        int margin = getResources().getDimensionPixelSize(R.dimen.buttons_category_header_margin);

        if (isFirst) {
            layoutParams.rightMargin = margin;
        } else if (isLast) {
            layoutParams.leftMargin = margin;
        } else {
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }

        // The params were changed in place after the child was added, so a new layout pass is
        // requested to apply them.
        childView.requestLayout();

        ImageView imageView = (ImageView) childView.findViewById(R.id.imageView);

        if (thestralManager.shopTabVariant().equals("B")) {
            // Variant "B" fixes the icon at 60 by 60 dp, centered in the tile.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(UiUtil.dpToPx(getContext().getResources(), 60), UiUtil.dpToPx(getContext().getResources(), 60));
            imageLayoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageLayoutParams);
        }

        setTextView(category, (TextView) childView.findViewById(R.id.textView));

        setButton(category, imageView);

        childView.setOnClickListener(v -> {
            if (category.getId().equals("samples")) {
                CategoryProductsActivity.showSamples(getContext());
            } else {
                // Every other tile opens a product list built by Category.childlessSoftCategory
                // from the category's id, display name, banner image and subtitle.
                CategoryProductsActivity.showProductsFrom(getContext(), Category.childlessSoftCategory(category.getId(), category.getDisplayName(), category.getBannerResizeableBannerImage(), category.getSubtitle()));
            }
        });
    }

    /**
     * indexOf returns the position of the first equal element, so a repeated category takes the
     * position of its first occurrence. In a one-item list the item counts as first, and first is
     * checked before last in inflateView.
     */
    private boolean isFirst(BXRootSoftCategory category, List<BXRootSoftCategory> list) {
        return list.indexOf(category) == 0;
    }

    /**
     * Uses the same first-occurrence lookup; for a one-item list this is also true, but isFirst
     * takes precedence.
     */
    private boolean isLast(BXRootSoftCategory category, List<BXRootSoftCategory> list) {
        int size = list.size();
        return list.indexOf(category) == size - 1;
    }
}
