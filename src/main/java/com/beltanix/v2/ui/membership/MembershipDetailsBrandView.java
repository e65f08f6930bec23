/*
 * A layout of four brand images whose clicks all open the product list for the same soft category.
 * After inflation the view is injected with a CategoryManager and then bound, which wires the
 * clicks. Each click handler calls goToOnSale, which looks up the category by a fixed gid, wraps
 * it as a Category with no children and starts CategoryProductsActivity.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.dagger.Injector;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;

import javax.inject.Inject;

public class MembershipDetailsBrandView extends LinearLayout {

	@Inject
	CategoryManager categoryManager;

	public MembershipDetailsBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection comes before binding so that categoryManager is set before any click can reach
		// goToOnSale.
		Injector.inject(getContext(), this);
		ButterKnife.bind(this);
	}

	void brandImage1Clicked() {
		goToOnSale();
	}

	void brandImage2Clicked() {
		goToOnSale();
	}

	void brandImage3Clicked() {
		goToOnSale();
	}

	void brandImage4Clicked() {
		goToOnSale();
	}

	private void goToOnSale() {
		BXRootSoftCategory softCategory = categoryManager.getSoftCategoryWithGid("2");
		// Only the id, display name, banner image and subtitle are carried over into the new
		// Category.
		Category category = Category.childlessSoftCategory(softCategory.getId(), softCategory.getDisplayName(), softCategory.getBannerResizeableBannerImage(), softCategory.getSubtitle());
		CategoryProductsActivity.showProductsFrom(getContext(), category);
	}

}
