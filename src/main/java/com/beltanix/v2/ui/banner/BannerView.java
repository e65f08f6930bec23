/*
 * Builds one child frame per banner at runtime and lets the ViewFlipper cycle through them. While
 * the view is attached, the injected presenter sends it banners and visibility through the View
 * interface. Each frame stacks an optional image, optional text and a background colour. When the
 * banner allows it, the frame also gets a click handler.
 */
package com.beltanix.v2.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beltanix.dagger.Injector;
import com.beltanix.model.banner.Banner;
import com.beltanix.util.ActionHelper;
import com.beltanix.v2.banner.BannerPresenter;
import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

/**
 * Strip of banners that shows one banner at a time and turns to the next every clientViewInterval
 * seconds. A selectable banner with an action opens that action when tapped.
 */
public class BannerView extends ViewFlipper implements BannerPresenter.View {

    /**
     * Seconds each banner stays when the banner gives no interval.
     */
    private static final int DEFAULT_INTERVAL_SECONDS = 5;

    public interface Listener {
        /**
         * Called after a tapped banner's action has been opened.
         */
        void onBannerSelected();
    }

    /**
     * Set by Injector.inject in onFinishInflate; that method runs only when the view is inflated
     * from XML, so the view works only when created that way.
     */
    @Inject BannerPresenter presenter;

    private Listener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before onAttachedToWindow, which hands this view to the presenter.
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with dropView on detach, so the presenter keeps no reference to a view that has
        // left the window.
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // Stopping and clearing first makes each call replace the banners rather than add to them;
        // an empty list leaves no children.
        stopFlipping();
        removeAllViews();
        for (Banner banner : banners) {
            addView(createBannerView(banner));
        }
        // A single banner is never flipped.
        if (banners.size() > 1) {
            // Only the first banner's interval is used; for example, 0 or a negative value gives 5
            // seconds (5000 ms), and 8 gives 8000 ms.
            int seconds = banners.get(0).clientViewInterval > 0 ? banners.get(0).clientViewInterval : DEFAULT_INTERVAL_SECONDS;
            setFlipInterval(seconds * 1000);
            startFlipping();
        }
    }

    @Override
    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    private View createBannerView(final Banner banner) {
        Context context = getContext();
        FrameLayout frame = new FrameLayout(context);
        // LayoutParams here is ViewFlipper's inherited FrameLayout.LayoutParams.
        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(banner.imageUrl)) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Glide.with(View) ties the load to the lifecycle of the screen that holds the view.
            Glide.with(image).load(banner.imageUrl).into(image);
        }

        // Added after the image, so in the FrameLayout the text is drawn on top of it.
        if (!TextUtils.isEmpty(banner.text)) {
            TextView text = new TextView(context);
            // 12 dp in whole pixels; for example, a density of 2.0 gives 24 px.
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setText(banner.text);
            frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A color the parser does not accept leaves the default.
            try {
                if (!TextUtils.isEmpty(banner.textColorHex)) {
                    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; any other text
                    // throws IllegalArgumentException.
                    text.setTextColor(Color.parseColor(banner.textColorHex));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        try {
            if (!TextUtils.isEmpty(banner.backgroundColorHex)) {
                frame.setBackgroundColor(Color.parseColor(banner.backgroundColorHex));
            }
        } catch (IllegalArgumentException ignored) {
        }

        // Frames for banners that are not selectable or have no action get no click listener.
        if (banner.selectable && banner.action != null) {
            frame.setOnClickListener(v -> {
                // The listener is told only when handleAction reports that it handled the action,
                // and only when a listener has been set.
                if (ActionHelper.handleAction(getContext(), banner, null) && listener != null) {
                    listener.onBannerSelected();
                }
            });
        }
        return frame;
    }
}
