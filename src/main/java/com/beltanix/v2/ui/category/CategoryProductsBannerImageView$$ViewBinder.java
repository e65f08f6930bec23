/*
 * Binds the banner ImageView field by id during ButterKnife.bind and nulls it on unbind; a layout
 * without banner_image makes findRequiredView fail.
 */
package com.beltanix.v2.ui.category;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CategoryProductsBannerImageView$$ViewBinder<T extends CategoryProductsBannerImageView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_image, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner_image, "field 'bannerImage'");
  }

  @Override
  public void unbind(T target) {
    target.bannerImage = null;
  }
}
