/*
 * Wires the activity's tab strip and pager to the views with ids tabLayout and viewPager in the
 * inflated layout, and clears both fields again on unbind.
 */
package com.beltanix.v2.ui.account.setup;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.google.android.material.tabs.TabLayout;

public class SetupAccountActivity$$ViewBinder<T extends SetupAccountActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with the given field description if the id is absent, so a layout
		// missing either view breaks bind.
		target.tabs = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabLayout, "field 'tabs'"), R
				.id.tabLayout, "field 'tabs'");
		target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field " +
				"'viewPager'"), R.id.viewPager, "field 'viewPager'");
	}

	@Override
	public void unbind(final T target) {
		target.tabs = null;
		target.viewPager = null;
	}
}
