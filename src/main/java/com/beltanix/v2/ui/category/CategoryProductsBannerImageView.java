/*
 * Full-width banner image at the top of a category product list, fed either by a remote branding
 * banner or by a drawable resource. Injection and view binding happen in onFinishInflate, so both
 * bindTo overloads need inflation to have finished. The banner overload picks the tablet or phone
 * image and ratio, sizes the view to the display width and loads the image with Glide, with no tap
 * action. The resource overload sizes the view from the drawable's own proportions and makes a tap
 * open a soft category through CategoryManager.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.model.category.BXCategoryBrandingBanner;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public class CategoryProductsBannerImageView extends FrameLayout {

    ImageView bannerImage;
    @Inject CategoryManager categoryManager;

    public CategoryProductsBannerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    public void bindTo(BXCategoryBrandingBanner brandingBanner) {
        // A null banner, or a missing URL below, returns without touching visibility, so the image
        // keeps whatever state it had.
        if (brandingBanner == null) return;

        String imageUrl;
        double aspectRatio;

        if (BXApplication.getInstance().isTablet()) {
            imageUrl = brandingBanner.getTabletImageUrl();
            aspectRatio = brandingBanner.getTabletAspectRatio();
        } else {
            imageUrl = brandingBanner.getPhoneImageUrl();
            aspectRatio = brandingBanner.getPhoneAspectRatio();
        }
        if (BXStringUtils.isNullOrEmpty(imageUrl)) return;
        bannerImage.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
        lp.width = displayMetrics.widthPixels;

        // Height is width divided by the ratio: a 1080-pixel width with ratio 2.0 gives 540. A
        // ratio of zero or less collapses the image to height 0.
        if (aspectRatio > 0) lp.height = (int) (lp.width / aspectRatio);
        else lp.height = 0;

        // Clears any tap handler that an earlier resource bind installed.
        bannerImage.setOnClickListener(null);
        bannerImage.setLayoutParams(lp);

        Glide.with(bannerImage)
                .load(imageUrl)
                .fitCenter()
                .placeholder(R.drawable.placeholder_photo)
                .into(bannerImage);
    }

    public int getWidthForDevice() {
        // Uses the display's real size, which includes system decorations, and returns 0 when
        // there is no window manager.
        WindowManager wm = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE));
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            return size.x;
        }
        return 0;
    }

    public void bindTo(@DrawableRes int resId, float aspectRatio) {
        bannerImage.setVisibility(View.VISIBLE);

        Drawable mDrawable = getResources().getDrawable(resId);
        float heightAspectRatio = mDrawable.getIntrinsicHeight();
        float widthAspectRatio = mDrawable.getIntrinsicWidth();

        ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
        // The ratio is the drawable's height over its width: a 400 by 200 drawable gives 0.5,
        // which is a 540-pixel height at a 1080-pixel width.
        float finalAspectRatio = heightAspectRatio/widthAspectRatio;

        lp.width = getWidthForDevice();
        // Height stays 0 when the ratio is not positive, which hides the image.
        lp.height = 0;

        if (finalAspectRatio > 0) lp.height = (int) (lp.width * finalAspectRatio);
        bannerImage.setLayoutParams(lp);
        bannerImage.setImageResource(resId);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setBannerImageOnClickListner();
    }

    private void goToSoftCategory() {
        // Looks up the soft category by a fixed gid, records the tap, then opens its product list
        // as a childless category.
        BXRootSoftCategory rootSoftCategory = categoryManager.getSoftCategoryWithGid("1139");
        BXAnalytics.trackTapSoftCategory(rootSoftCategory);
        CategoryProductsActivity.showProductsFrom(getContext(), Category.childlessSoftCategory(rootSoftCategory.getId(), rootSoftCategory.getDisplayName(),
                rootSoftCategory.getBannerResizeableBannerImage(), rootSoftCategory.getSubtitle()));
    }

    private void setBannerImageOnClickListner() {
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                goToSoftCategory();
            }
        });
    }
}
