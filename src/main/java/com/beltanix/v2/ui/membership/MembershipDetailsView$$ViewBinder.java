/*
 * Binds the details view's recycler, warning layout and the warning's two text lines to the
 * target's fields. Each found view is cast to the type of its field. The bottom warning line also
 * forwards debounced clicks to membershipWarningClicked. unbind sets the same four fields to null,
 * so the target stops holding the views.
 */
package com.beltanix.v2.ui.membership;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MembershipDetailsView$$ViewBinder<T extends com.beltanix.v2.ui.membership.MembershipDetailsView> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		target.recycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'"), R.id.recycler, "field 'recycler'");
		target.membershipWarningLayout = (View) finder.findRequiredView(source, R.id.membership_warning_layout, "field 'membershipWarningLayout'");
		target.membershipWarningTopLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.membership_warning_top_line, "field 'membershipWarningTopLine'"), R.id.membership_warning_top_line, "field 'membershipWarningTopLine'");
		// One lookup serves both the field and the click listener, which is why its description
		// names both.
		view = finder.findRequiredView(source, R.id.membership_warning_bottom_line, "field 'membershipWarningBottomLine' and method 'membershipWarningClicked'");
		target.membershipWarningBottomLine = (TextView) finder.castView(view, R.id.membership_warning_bottom_line, "field 'membershipWarningBottomLine'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View p0) {
						target.membershipWarningClicked();
					}
				});
	}

	@Override
	public void unbind(T target) {
		target.recycler = null;
		target.membershipWarningLayout = null;
		target.membershipWarningTopLine = null;
		target.membershipWarningBottomLine = null;
	}

}
