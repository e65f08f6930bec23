/*
 * Supplies ViewPager pages for a product gallery: one page per image, plus a single leading video
 * page when any videos are given. Each page is built fresh in instantiateItem, which loads an
 * image through the Thumbor helper and Glide into a PhotoView. For the video page it stacks that
 * image and a play icon over a VideoView, which a tap or the autoplay flag starts and pauses. When
 * enabled, image page clicks come back to onClick and are forwarded to the listener set through
 * setOnClickListener.
 */
package com.beltanix.v2.ui.product.pdp.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.beltanix.R;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.util.UiUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class BXGalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<BXImage> mImageUrls;
    private List<BXVideo> mVideoUrls;
    private boolean mShowLargestImage;
    private final ThumborHelper mThumborHelper;
    private int mImageHeight;
    private boolean mCanZoom;
    private boolean mHandleClicks;
    private View.OnClickListener mOnClickListener;
    private final boolean autoPlayVideo;
    private VideoView mVideoView;

    public BXGalleryPagerAdapter(List<BXImage> imageUrls, List<BXVideo> videoUrls, ThumborHelper thumborHelper,
            final boolean autoPlayVideo, boolean showLargestImage, boolean canZoom,
            boolean handleClicks) {
        mImageUrls = imageUrls;
        mVideoUrls = videoUrls;
        mThumborHelper = thumborHelper;
        this.autoPlayVideo = autoPlayVideo;
        mShowLargestImage = showLargestImage;
        mCanZoom = canZoom;
        mHandleClicks = handleClicks;
        mVideoView = null;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        // Only the first video is ever shown, so any number of videos adds exactly one page; for
        // example, 3 images and 2 videos give 4 pages.
        int videoCount = mVideoUrls != null && mVideoUrls.size() > 0 ? 1 : 0;
        return mImageUrls.size() + videoCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged instead of keeping existing views.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        boolean containsVideo = mVideoUrls != null && mVideoUrls.size() > 0;
        // The video page reuses the first image as its cover, so image indexes are shifted by one.
        int imageIndex = position;
        if (containsVideo) {
            // Example with 3 images and a video: positions 0, 1, 2 and 3 map to images 0, 0, 1 and
            // 2, so image 0 is both the video cover and the next page.
            imageIndex = position > 0 ? position - 1 : position;
        }
        Context context = container.getContext();
        final PhotoView photoView = new PhotoView(context);

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(mCanZoom);
        String imgUrl;
        if (mShowLargestImage) {
            imgUrl = mImageUrls.get(imageIndex).getLargestImage();
        } else {
            imgUrl = mImageUrls.get(imageIndex).getOptimalImageByHeight(mImageHeight);
        }
        // With no URL nothing is loaded and the PhotoView stays empty.
        if (!BXStringUtils.isNullOrEmpty(imgUrl)) {
            String url = mThumborHelper.getMediumUrl(imgUrl);
            Glide.with(photoView).load(url).placeholder(R.drawable.placeholder_photo).into(photoView);
        }

        if (position == 0 && containsVideo) {
            FrameLayout view = new FrameLayout(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            final ImageView playView = new ImageView(context);
            Drawable drawable = context.getResources().getDrawable(R.drawable.vid_button_play);
            UiUtil.safeSetBackground(playView, drawable);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            playView.setLayoutParams(params);

            // The field keeps only the most recently created video page's VideoView, and the touch
            // listener below reads the field, not a local.
            mVideoView = new VideoView(context);
            mVideoView.setLayoutParams(params);

           if (mHandleClicks) {
                mVideoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the finger-up event toggles playback, and returning true consumes
                        // the whole gesture. Pausing brings the cover image and play icon back;
                        // starting hides them.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (mVideoView.isPlaying()) {
                                photoView.setVisibility(View.VISIBLE);
                                playView.setVisibility(View.VISIBLE);
                                mVideoView.pause();
                            } else {
                                photoView.setVisibility(View.INVISIBLE);
                                playView.setVisibility(View.INVISIBLE);
                                mVideoView.start();
                            }
                        }
                        return true;
                    }
                });
            }

            Uri videoURI = Uri.parse(mVideoUrls.get(0).getOriginal());
            mVideoView.setVideoURI(videoURI);
            mVideoView.requestFocus();
            // Add order sets drawing order, so the cover image and play icon sit above the video
            // until they are hidden.
            view.addView(mVideoView);
            view.addView(photoView);
            view.addView(playView);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Autoplay starts the video as soon as the page is created and reveals it at once by
            // hiding the cover and icon.
            if (autoPlayVideo) {
                photoView.setVisibility(View.INVISIBLE);
                playView.setVisibility(View.INVISIBLE);
                mVideoView.start();
            }

            return view;
        }
        if (mHandleClicks) {
            photoView.setOnClickListener(this);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // For the video page the key is the FrameLayout, so removing it also removes its video,
        // cover and icon.
        container.removeView(view);
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }
}
