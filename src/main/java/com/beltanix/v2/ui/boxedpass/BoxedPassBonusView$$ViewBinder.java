/*
 * Butter Knife binder that finds the check image and name label inside a BoxedPassBonusView by id
 * and assigns them to its fields; unbind clears both references.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class BoxedPassBonusView$$ViewBinder<T extends com.beltanix.v2.ui.boxedpass.BoxedPassBonusView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is absent, and castView checks
    // that the view has the expected type.
    target.checkImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.check_image, "field 'checkImage'"), R.id.check_image, "field 'checkImage'");
    target.nameLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_label, "field 'nameLabel'"), R.id.name_label, "field 'nameLabel'");
  }

  @Override public void unbind(T target) {
    target.checkImage = null;
    target.nameLabel = null;
  }
}
