/*
 * Connects the four brand image views in the target's layout to the target's click handlers. bind
 * looks up each id with findRequiredView, which fails with the given description if the view is
 * absent. It then attaches a DebouncingOnClickListener that forwards the click to the matching
 * brandImage method. No fields are stored, so unbind has nothing to clear.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MembershipDetailsBrandView$$ViewBinder<T extends com.beltanix.v2.ui.membership.MembershipDetailsBrandView> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The local view variable is reused for each lookup. Each listener captures target rather
		// than view, so reassigning view does not change the listeners set earlier.
		view = finder.findRequiredView(source, R.id.brand_image_1, "method 'brandImage1Clicked'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View p0) {
						target.brandImage1Clicked();
					}
				});
		view = finder.findRequiredView(source, R.id.brand_image_2, "method 'brandImage2Clicked'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View p0) {
						target.brandImage2Clicked();
					}
				});
		view = finder.findRequiredView(source, R.id.brand_image_3, "method 'brandImage3Clicked'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View p0) {
						target.brandImage3Clicked();
					}
				});
		view = finder.findRequiredView(source, R.id.brand_image_4, "method 'brandImage4Clicked'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View p0) {
						target.brandImage4Clicked();
					}
				});
	}

	@Override
	public void unbind(T target) {
	}

}
