/*
 * Renders an interstitial inside the popup. It shows the close text, an action button only when
 * the interstitial carries a usable action reference, and an optional background image loaded with
 * Glide behind a progress state. Button presses are forwarded to a Callback set by the owner.
 * onMeasure forces the view to a fixed width-to-height ratio that fits the space offered.
 */
package com.beltanix.v2.ui.interstitial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.interstitials.Interstitial;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class InterstitialPopupView extends FrameLayout {

    /**
     * Implemented by the owner of the view; until one is set, presses are dropped.
     */
    public interface Callback {
        void onNegativeButtonClick();
        void onPositiveButtonClick();
    }

    ContentViewAnimator viewAnimator;
    Button cancel;
    Button action;
    ImageView background;
    private Callback callback;

    public InterstitialPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs once the children are inflated, so it has to happen before any bindTo call.
        ButterKnife.bind(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bindTo(Interstitial interstitial) {
        // A null interstitial leaves every child view as it was.
        if (interstitial == null) return;

        cancel.setText(interstitial.closeText);
        // Requires an action, a first reference and an entity type other than the no-reference
        // type. Without all three the button is set to GONE, so it takes no space in the layout.
        final boolean hasAction = interstitial.action != null
                && interstitial.action.getFirstReference() != null
                && interstitial.action.getEntityType() != BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE;
        if (hasAction) {
            action.setVisibility(View.VISIBLE);
            action.setText(interstitial.linkText);
        } else {
            action.setVisibility(View.GONE);
        }

        // Starts in the content state, so an interstitial without an image never shows the
        // spinner.
        viewAnimator.showContent();
        if (interstitial.image != null) {
            viewAnimator.showProgress();
            // The spinner hides the image view, which then has no size to wait for, so the load
            // asks for the original size and shows the content again when it ends.
            Glide.with(getContext())
                    .load(interstitial.image.getLargestImage())
                    .override(Target.SIZE_ORIGINAL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewAnimator.showContent();
                            // Returning false keeps Glide's default handling. On failure the
                            // background keeps whatever it had, but the spinner is still cleared.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewAnimator.showContent();
                            // Returning false lets Glide set the drawable into background itself.
                            return false;
                        }
                    })
                    .into(background);
        }
    }


    /**
     * Forwards a cancel press, which is ignored before setCallback.
     */
    void onCancel() {
        if (this.callback != null)
            this.callback.onNegativeButtonClick();
    }

    void onAction() {
        if (this.callback != null)
            this.callback.onPositiveButtonClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Target width-to-height ratio. When the offered box is narrower than this ratio, width is
        // kept and height is derived: 1080×1920 gives 0.5625, so height becomes (int)(1080 /
        // 0.6296296) = 1715. Otherwise height is kept: 1200×1600 gives 0.75, so width becomes
        // (int)(1600 × 0.6296296) = 1007. A zero height gives ratio 0 and takes the first branch,
        // sizing from width alone.
        float desiredRatio = 0.6296296f;
        float currentRatio = height > 0 ? (float) width / height : 0;
        if (currentRatio < desiredRatio) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = (int)(width / desiredRatio);
        } else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            width = (int)(height * desiredRatio);
        }

        // Both sizes go down as EXACTLY, so children lay out in the adjusted box whatever mode the
        // parent used.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }
}
