/*
 * Image page of the product media pager, which loads a large version of a product image. Its
 * ThumborHelper is injected once inflation finishes, and bindTo either clears the drawable or
 * hands the URL to Glide with a placeholder shown while loading.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.util.BXImage;
import com.beltanix.util.ThumborHelper;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

final class MediaImageItemView extends AppCompatImageView {

    @Inject ThumborHelper thumborHelper;

    public MediaImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here, so bindTo on a view that has not finished inflating would find
        // thumborHelper still null.
        Injector.inject(getContext(), this);
    }

    public void bindTo(BXImage image) {
        String url = null;
        if (image != null) {
            url = thumborHelper.getLargeUrl(image.getOriginal());
        }

        // A null image, or a helper result that is null or empty, clears any picture set earlier
        // instead of leaving it on screen.
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
        } else {
            Glide.with(MediaImageItemView.this).load(url)
                    .fitCenter().centerCrop().placeholder(R.drawable.placeholder_photo).into(this);
        }
    }
}
