/*
 * Abstract card that shows one featured banner. After inflation it receives its injected services
 * and view fields. bindTo loads the item's large image and stores the item as the view tag. A
 * click reads that tag back and passes it to FeaturedViewer, so bindTo must have run before the
 * card is tapped.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public abstract class BannerItemViewBase extends CardView {
    protected ImageView image;
    protected TextView textViewTitle;
    protected TextView textViewSubtitle;

    @Inject protected FeaturedViewer featuredViewer;
    @Inject protected ThumborHelper thumborHelper;

    public BannerItemViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no object graph, so injection and binding are skipped there.
        if (isInEditMode()) return;

        Injector.inject(getContext(), this);
        // Looks up this class's ViewBinder, which fills the view fields and attaches the click
        // listener.
        ButterKnife.bind(this);
    }

    @OnClick
    void doClick() {
        // The tag is the item stored by bindTo; the cast assumes it is a FeaturedItem.
        FeaturedItem item = (FeaturedItem) getTag();
        featuredViewer.openFeatured(item);
    }

    protected void bindTo(FeaturedItem featured) {

        // Load image
        if (!TextUtils.isEmpty(featured.descriptor.imageL)) {
            Glide.with(image)
                    .load(featured.descriptor.imageL)
                    .placeholder(R.drawable.featured_banner_placeholder)
                    .into(image);
        }

        // Stored so that doClick can recover the bound item.
        setTag(featured);
    }
}
