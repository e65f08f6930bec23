/*
 * Item view that shows a category name over an image, an image alone, or a variant image loaded
 * from a URL. onFinishInflate injects thumborHelper and categoryManager and binds the two child
 * views, so both setup methods may be called only after inflation finishes. Each setup method
 * first hides the text and then configures the image.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import javax.inject.Inject;

/**
 *
 * Shows the content of a given Category
 *
 * This view is responsible for displaying layout for a given categoryId/Category Name. Eg: Dairy, Snacks
 */

public class HomeFeaturedCategories extends ConstraintLayout {

    @Inject ThumborHelper thumborHelper;
    @Inject CategoryManager categoryManager;

    @Bind(R.id.categoriesBrandImageView) ImageView categoriesBrandImageView;
    @Bind(R.id.categoriesTextView) TextView categoriesTextView;

    public HomeFeaturedCategories(Context context, AttributeSet attrs) {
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
        // Injection and binding both rely on the inflated children, which exist once this callback
        // runs.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    /**
     * isCategory is unboxed in the if, so it must not be null. In category mode, nameString is
     * passed to getCategoryById, and the category's name is shown only when a match is found. The
     * other mode never shows text and fixes the image at a dpToPx(80) square with FIT_CENTER. In
     * both modes the given drawable ends up displayed.
     */
    public void setupView(Boolean isCategory, Drawable image, String nameString) {

        // Hiding first keeps a reused view from showing text left over from an earlier call.
        categoriesTextView.setVisibility(GONE);

        if (isCategory) {
            if (nameString != null  && categoryManager != null) {
                Category category = categoryManager.getCategoryById(nameString);
                if (category != null) {
                    categoriesTextView.setText(category.name);
                    categoriesTextView.setVisibility(VISIBLE);
                }
            }
        } else {
            // The layout pass requested here runs later, so it still picks up the sizes written
            // into the existing params below.
            categoriesBrandImageView.requestLayout();
            categoriesBrandImageView.getLayoutParams().height = BXApplication.dpToPx(80);
            categoriesBrandImageView.getLayoutParams().width = BXApplication.dpToPx(80);
            categoriesBrandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        categoriesBrandImageView.setImageDrawable(image);
    }


    /**
     * Shows a variant's image at a dpToPx(50) square with the text hidden. For example, a variant
     * whose nested variant has an empty image string gets the placeholder drawable instead of a
     * network load.
     */
    public void setupViewForVariant(BXCartVariant variant) {

        categoriesTextView.setVisibility(GONE);

        categoriesBrandImageView.requestLayout();
        categoriesBrandImageView.getLayoutParams().height = BXApplication.dpToPx(50);
        categoriesBrandImageView.getLayoutParams().width = BXApplication.dpToPx(50);
        categoriesBrandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The URL comes from thumborHelper.getSmallUrl for the nested variant; Glide shows the
        // placeholder until the load finishes, then fits the result to the view.
        if (variant != null && variant.getVariant() != null && !BXStringUtils.isNullOrEmpty(variant.getVariant().getImage())) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(categoriesBrandImageView)
                .load(thumborHelper.getSmallUrl(variant.getVariant()))
                .fitCenter())
                .placeholder(R.drawable.placeholder_photo))
                .into(categoriesBrandImageView);
        } else {
            // Clearing cancels any Glide load still pending for this view, so an earlier request
            // cannot finish later and replace the placeholder set below.
            Glide.with(categoriesBrandImageView).clear(categoriesBrandImageView);
            categoriesBrandImageView.setImageResource(R.drawable.placeholder_photo);
        }

    }

}
