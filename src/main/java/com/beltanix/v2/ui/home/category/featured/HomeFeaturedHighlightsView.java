/*
 * One row of the highlights list. After inflation it injects itself and binds its image and two
 * text views, and setupViewForHighLightsItem fills them from an item's descriptor. Text comes
 * straight from the descriptor's text and subText. The image is loaded by Glide from imageL, with
 * a placeholder shown until the load finishes, or cleared when imageL is null or empty. Each call
 * with a non-null item overwrites all three views, so a reused row keeps nothing from its earlier
 * item.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class HomeFeaturedHighlightsView extends ConstraintLayout {

    ImageView highlightsSectionImageView;

    TextView highlightsSectionTitleTextView;

    TextView highlightsSectionSubtitleTextView;

    public HomeFeaturedHighlightsView(Context context, AttributeSet attrs) {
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
        Injector.inject(this.getContext(), this);
        ButterKnife.bind(this);
    }

    public void setupViewForHighLightsItem(FeaturedItem item) {
        // A null item leaves the row exactly as it was.
        if (item != null) {
            this.highlightsSectionTitleTextView.setText(item.descriptor.text);
            this.highlightsSectionSubtitleTextView.setText(item.descriptor.subText);

            // When there is no image URL, no load starts and any earlier load and image are cleared.
            if (item.descriptor.imageL != null && !item.descriptor.imageL.isEmpty()) {
                RequestBuilder<Drawable> imageLoader = Glide.with(highlightsSectionImageView).load(item.descriptor.imageL);
                imageLoader.placeholder(R.drawable.featured_banner_placeholder);
                imageLoader.into(highlightsSectionImageView);
            } else {
                Glide.with(highlightsSectionImageView).clear(highlightsSectionImageView);
                highlightsSectionImageView.setImageDrawable(null);
            }
            // The scale type is set on both branches, fitting the whole image inside the view
            // without cropping.
            highlightsSectionImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
