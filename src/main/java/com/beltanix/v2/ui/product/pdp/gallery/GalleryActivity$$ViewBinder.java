/*
 * On bind, finds the layout's viewPager view, failing with the field name if it is absent, and
 * casts it into the pager field; unbind clears that field so the activity stops holding the view.
 */
package com.beltanix.v2.ui.product.pdp.gallery;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.gui.widget.BXViewPager;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'pager'");
    target.pager = finder.castView(view, R.id.viewPager, "field 'pager'");
  }

  @Override
  public void unbind(T target) {
    target.pager = null;
  }
}
