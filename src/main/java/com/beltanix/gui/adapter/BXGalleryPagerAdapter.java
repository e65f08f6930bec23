/*
 * Builds the pages of a media gallery for a ViewPager: one zoomable image page per image and, when
 * any video is present, an extra first page that plays the first video beneath a poster image and
 * a play button. instantiateItem maps pager positions onto image indexes and picks which image
 * size to fetch, while the single mVideoView field lets pageChanged pause playback. setData
 * refills the held lists in place and, because getItemPosition returns POSITION_NONE, forces every
 * page to be rebuilt. Taps on image pages are relayed to the listener set through
 * setOnClickListener.
 */
package com.beltanix.gui.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.network.gallery.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class BXGalleryPagerAdapter extends PagerAdapter implements OnClickListener {

    private List<BXImage> mImageUrls;
    private List<BXVideo> mVideoUrls;
    private ImageFetcher mImageFetcher;
    private int mImageHeight;
    /**
     * When true, the largest image is fetched; otherwise the size is chosen from mImageHeight,
     * which stays 0 until setImageHeight is called.
     */
    private boolean mShowLargestImage;
    private boolean mCanZoom;
    /**
     * Controls both the tap relay on image pages and the play/pause touch handling on the video
     * page; when false, neither listener is attached.
     */
    private boolean mHandleClicks;

    private OnClickListener mOnClickListener;

    /**
     * Holds only the most recently built video view, and pageChanged acts on that one alone.
     */
    private VideoView mVideoView;

    public BXGalleryPagerAdapter(ImageFetcher imageFetcher, boolean showLargestImage, boolean canZoom, boolean handleClicks) {
        this(new ArrayList<BXImage>(), new ArrayList<BXVideo>(), imageFetcher, showLargestImage, canZoom, handleClicks);
    }

    public BXGalleryPagerAdapter(List<BXImage> imageUrls, List<BXVideo> videoUrls, ImageFetcher imageFetcher, boolean showLargestImage, boolean canZoom, boolean handleClicks) {
        super();
        // The lists are kept by reference and later cleared and refilled by setData, so a caller
        // that passes in its own lists will see them change.
        mImageUrls = imageUrls;
        mVideoUrls = videoUrls;
        mImageFetcher = imageFetcher;
        mShowLargestImage = showLargestImage;
        mCanZoom = canZoom;
        mHandleClicks = handleClicks;
        mVideoView = null;
    }


    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
    }

    @Override
    public int getCount() {
        // Example: 3 images and 2 videos give 4 pages, since all videos together add a single
        // page.
        return mImageUrls.size() + (mVideoUrls.size() > 0 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public View instantiateItem(ViewGroup container, int position) {

        boolean hasVideo = mVideoUrls != null && mVideoUrls.size() > 0;
        // The video page shows the first image as its poster
        int imagePos = position;
        // With a video present, positions 0 and 1 both map to image 0, once as the poster and once
        // on its own page; with 3 images, positions 0 to 3 map to images 0, 0, 1 and 2.
        if (hasVideo && position > 0) {
            imagePos = position - 1;
        }

        final PhotoView photoView = new PhotoView(container.getContext());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(mCanZoom);

        // Covers a video with no images, where position 0 has nothing to load and the PhotoView
        // stays empty.
        if (imagePos < mImageUrls.size()) {
            String imageUrl;
            if (mShowLargestImage) {
                imageUrl = mImageUrls.get(imagePos).getLargestImage();
            } else {
                imageUrl = mImageUrls.get(imagePos).getOptimalImageByHeight(mImageHeight);
            }
            mImageFetcher.loadImage(imageUrl, photoView);
        }

        View view = (View)photoView;
        if (position == 0 && hasVideo) {
            FrameLayout flLayout = new FrameLayout(container.getContext());
            view = flLayout;
            flLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
            final ImageView playView = new ImageView(container.getContext());
            playView.setBackground(container.getContext().getResources().getDrawable(R.drawable.vid_button_play));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            playView.setLayoutParams(params);

            mVideoView = new VideoView(container.getContext());
            mVideoView.setLayoutParams(params);
            if (mHandleClicks) {
                mVideoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the finger-up event toggles playback, and returning true marks
                        // every touch on the video as consumed.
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

            Uri uri = Uri.parse(mVideoUrls.get(0).getOriginal());
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            // The add order sets the stacking: video at the bottom, poster above it, play button
            // on top, so hiding the poster and the button reveals the video.
            flLayout.addView(mVideoView);
            flLayout.addView(photoView);
            flLayout.addView(playView);

            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            // Auto-play runs after the page is attached and hides the poster and the button just
            // as a tap would.
            if (BXApplication.getInstance().getUserManager().getAutoPlayVideo()) {
                photoView.setVisibility(View.INVISIBLE);
                playView.setVisibility(View.INVISIBLE);
                mVideoView.start();
            }

        } else {
            if (mHandleClicks) {
                photoView.setOnClickListener(this);
            }

            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        }


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is discarded and rebuilt after setData calls notifyDataSetChanged.
        return POSITION_NONE;
    }

    // Only the first video is shown
    public void setData(List<BXImage> image, List<BXVideo> video) {
        // Clearing the held lists instead of replacing them keeps the same list objects that
        // getCount reads.
        mImageUrls.clear();
        mVideoUrls.clear();

        if (image != null) {
            mImageUrls.addAll(image);
        }

        if (video != null) {
            mVideoUrls.addAll(video);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    public void pageChanged() {
        // Pauses only the last-built video view and only while it plays; before any video page is
        // built, nothing happens.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public boolean hasVideo() {
        return mVideoUrls != null && mVideoUrls.size() > 0;
    }
}
