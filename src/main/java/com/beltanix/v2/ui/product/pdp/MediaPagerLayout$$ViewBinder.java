/*
 * Finds the view pager and the page indicator of a MediaPagerLayout by id, casts them to their
 * field types and stores them, and unbind nulls both fields. Each lookup fails with the field name
 * in its message if the id is missing.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.viewpagerindicator.PageIndicator;

public class MediaPagerLayout$$ViewBinder<T extends MediaPagerLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pagerIndicator, "field 'indicator'");
    target.indicator = (PageIndicator) finder.castView(view, R.id.pagerIndicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
