/*
 * Video page of the product media pager. bindTo points the video view at the variant's video,
 * shows a thumbnail over it, and starts playback if the autoPlay preference is present and true.
 * Playing hides the thumbnail and play icon, and pausing or finishing shows them again. Taps on
 * the video toggle playback, and the pager pauses it when the page stops being the primary one.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.gui.adapter.common.PagerView;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.model.variant.BXVariant;

import javax.inject.Inject;
import javax.inject.Named;

final class MediaVideoItemView extends FrameLayout implements PagerView {


    private BXVariant variant;
    @Bind(R.id.video) VideoView video;
    @Bind(R.id.image) MediaImageItemView image;

    /**
     * May be null if nothing injected it, and shouldAutoStart treats null as no autoplay.
     */
    @Inject
    @Named("VideoAutoPlay") BooleanPreference autoPlay;

    @Bind(R.id.play) View playIcon;

    public MediaVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.play)
    void play() {
        resumePlayback();
    }

    @SuppressWarnings("unused")
    @OnTouch(R.id.video)
    boolean pause(MotionEvent event) {
        // Acting only on ACTION_UP means one tap toggles once instead of on every down or move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (video.isPlaying()) pausePlayback();
            else resumePlayback();
        }
        // Returning true claims the gesture from its down event, which is what lets the later up
        // event reach this method.
        return true;
    }

    public void bindTo(BXVariant variant, BXVideo video, BXImage thumb) {
        this.variant = variant;
        // A null video throws here, so this view should only be bound for a variant that has a
        // video.
        this.video.setVideoURI(Uri.parse(video.getOriginal()));
        this.video.requestFocus();
        image.bindTo(thumb);

        if (shouldAutoStart()) {
            resumePlayback();
        }

        // When playback ends, the thumbnail and play icon come back so the user can start the
        // video again.
        this.video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pausePlayback();
            }
        });
    }

    @Override
    public void setIsPageViewPrimary(boolean isPrimaryPage) {
        // Leaving the page only pauses, and returning to it does not restart playback.
        if (!isPrimaryPage && video.isPlaying()) {
            pausePlayback();
        }
    }


    private boolean shouldAutoStart() {
        return autoPlay != null && autoPlay.get();
    }

    private void resumePlayback() {
        // Because start and tracking run whenever the video is not playing, starting again after a
        // pause is also recorded as a play.
        if (video.isPlaying()) {
            video.resume();
        } else {
            video.start();
            if (variant != null) {
                BXAnalytics.trackVideoPlayed(variant);
            }
        }
        image.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
    }

    private void pausePlayback() {
        video.pause();
        image.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
    }
}
