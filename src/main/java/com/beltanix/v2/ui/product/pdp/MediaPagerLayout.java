/*
 * Swipeable media gallery for a product variant: an optional video page followed by one page per
 * image, with a page indicator, sized to an aspect ratio. bindTo builds a new Adapter, connects
 * the pager and indicator, loads the media, shows the layout only when there is at least one page,
 * and replaces the listener that reports swipes for the variant. Image pages pass taps to the
 * registered OnClickListener with the image's index in the list, not the page position.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.gui.adapter.common.ViewPagerAdapter;
import com.beltanix.gui.widget.AspectRatioViewHelper;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.model.variant.BXVariant;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

final class MediaPagerLayout extends FrameLayout {

    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(R.id.pagerIndicator) PageIndicator indicator;
    /**
     * Built from the same attributes as the layout, it decides the measured size in onMeasure.
     */
    private final AspectRatioViewHelper aspectRatioHelper;
    private Adapter adapter;
    private BXVariant variant;
    private ViewPager.OnPageChangeListener pageChangeListener;


    public MediaPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatioHelper = new AspectRatioViewHelper(this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Stays hidden until bindTo has at least one page to show.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper turns the incoming specs into specs that match its aspect ratio, and the
        // parent measures with those.
        AspectRatioViewHelper.AspectRatioSpec spec = aspectRatioHelper.computeMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(spec.widthMeasureSpec(), spec.heightMeasureSpec());
    }

    private class Adapter extends ViewPagerAdapter {
        private final LayoutInflater inflater;
        private final List<BXImage> images;

        /**
         * When set, page 0 is the video and every image moves one page to the right.
         */
        private BXVideo video;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            images = new ArrayList<>(4);
        }

        @Override
        protected View getItem(ViewGroup container, final int position) {
            // Example with a video and three images: getCount is 4, position 0 is the video page,
            // and positions 1 to 3 map to images 0 to 2.
            if (video != null && position == 0) {
                final MediaVideoItemView view = (MediaVideoItemView) inflater.inflate(R.layout.pdp_media_video_iteview, container, false);
                // The first image also serves as the video's thumbnail, or null when the list is
                // empty.
                view.bindTo(variant, video, firstImage());
                return view;
            }
            int imageIndex = video != null ? position - 1 : position;

            final MediaImageItemView view = (MediaImageItemView) inflater.inflate(R.layout.pdp_media_image_iteview, container, false);
            view.bindTo(images.get(imageIndex));
            // The lambda captures imageIndex, so a tap on page 1 behind a video reports 0.
            // listener is read at click time, so setting it after bindTo still takes effect.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(imageIndex);
                }
            });
            return view;
        }

        private BXImage firstImage() {
            return images.size() > 0 ? images.get(0) : null;
        }

        @Override
        public int getCount() {
            return images.size() + (video != null ? 1 : 0);
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list are not seen.
         * A null list throws from addAll.
         */
        void set(List<BXImage> images, BXVideo video) {
            this.images.clear();
            this.images.addAll(images);
            this.video = video;
            notifyDataSetChanged();
        }
    }

    public void bindTo(final BXVariant variant, List<BXImage> images, BXVideo video) {
        this.variant = variant;
        adapter = new Adapter(LayoutInflater.from(getContext()));
        // The adapter goes on the pager before setViewPager because the indicator expects the
        // pager to already have one.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        adapter.set(images, video);
        setVisibility(adapter.getCount() > 0 ? VISIBLE : GONE);
        // Removing the old listener keeps repeated bindTo calls from reporting each swipe several
        // times, once for each earlier variant.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // position is the page index, so when a video is present the first image is
                // reported as 1.
                BXAnalytics.trackPdpImageSwiped(variant, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private MediaPagerLayout.OnClickListener listener;

    public void setListener(MediaPagerLayout.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
