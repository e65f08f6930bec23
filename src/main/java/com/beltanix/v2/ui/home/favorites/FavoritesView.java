/*
 * Shows the favorite products in a grid and answers the presenter's View callbacks by changing an
 * in-memory list behind a RecyclerView adapter. onFinishInflate binds views, injects the presenter
 * and then configures the grid, so all three are ready before the view is attached. The view hands
 * itself to the presenter on attach and drops it on detach, and also retakes it on gaining focus
 * while attached if the presenter holds no view. Loading and errors switch the ContentViewAnimator
 * between its progress, content and secondary children.
 */
package com.beltanix.v2.ui.home.favorites;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.v2.favorites.FavoriteProductsPresenter;
import com.beltanix.v2.ui.common.SpacingItemDecorator;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.product.ProductCardView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

final class FavoritesView extends ContentViewAnimator implements FavoriteProductsPresenter.View {
	@Inject FavoriteProductsPresenter presenter;

    RecyclerView recycler;

	private Adapter adapter;

	public FavoritesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// Must come before the recycler is configured below, since this sets the recycler field.
		ButterKnife.bind(this);

		Context context = getContext();
		// Injection happens here, before attachment, so presenter is non-null when
		// onAttachedToWindow calls takeView.
		Injector.inject(context, this);

		Resources res = getResources();
		int itemSpacing = res.getDimensionPixelSize(R.dimen.products_grid_spacing);
		// Column count and spacing come from resources, so they can differ by device
		// configuration.
		int columns = res.getInteger(R.integer.products_grid_columns);

		GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
		adapter = new Adapter(LayoutInflater.from(context));

		recycler.setAdapter(adapter);
		recycler.setLayoutManager(layoutManager);
		recycler.addItemDecoration(new SpacingItemDecorator(itemSpacing));
	}

	@Override protected void onFocusChanged(boolean gainFocus, int direction, Rect prev) {
		super.onFocusChanged(gainFocus, direction, prev);
		if (gainFocus) {
			// Both checks keep the view from being taken twice and from being handed over while
			// detached, where no matching dropView would follow.
			if (!presenter.hasView() && ViewCompat.isAttachedToWindow(this)) {
				presenter.takeView(this);
			}
		}
	}

	@Override protected void onAttachedToWindow() {
		// The presenter gets the view before the superclass attach work runs.
		presenter.takeView(this);
		super.onAttachedToWindow();
	}

	@Override protected void onDetachedFromWindow() {
		presenter.dropView(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void  removeProduct(final int position, final BXProductListEntity item){adapter.remove(position);}

	@Override
	public void showProduct(final BXProductListEntity item){ adapter.add(item);}

    @Override
    public void replaceProduct(final BXProductListEntity oldItem, final BXProductListEntity newItem){adapter.replace(oldItem, newItem);}

	@Override public void clearProducts() {
		adapter.clear();
	}

	@Override public void showProducts(List<BXProductListEntity> products) {
		adapter.add(products);
	}

	@Override public void replaceShownProducts(List<BXProductListEntity> products) {
		adapter.replace(products);
	}

	@Override public void showLoadingProgress(boolean show) {
		if (show) {
			showProgress();
		} else {
			showContent();
		}
	}

    /**
     * Next-page progress is not shown in this view.
     */
    @Override public void showNextPageLoadingProgress(boolean show) {}

	/**
	 * The message is not shown; any error only switches to the secondary child.
	 */
	@Override public void showError(String message) {
		showSecondary();
	}

	@Override public void showSpannableError(SpannableString error) {
		showSecondary();
	}

	// region Interaction

	void startShopping() {
		HomeActivity.bringToFront(getContext(), 0);
	}

	// endregion

	static class VH extends RecyclerView.ViewHolder {
		private final ProductCardView itemView;

		public VH(ProductCardView itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		public void bindTo(BXProductListEntity product) {
			itemView.bindTo(product);
		}
	}

	/**
	 * Holds the shown products and reports each change with the narrowest notify call it has,
	 * except replace, which rebinds broadly.
	 */
	static class Adapter extends RecyclerView.Adapter<VH> {
		private final LayoutInflater inflater;
		private final ArrayList<BXProductListEntity> items;

		Adapter(LayoutInflater inflater) {
			this.inflater = inflater;
			items = new ArrayList<>(16);
		}

		void add(BXProductListEntity item) {
			items.add(item);
			// The new item is last, so with three items after adding, position 2 is reported.
			notifyItemInserted(items.size() - 1);
		}

		void add(List<BXProductListEntity> items) {
			// The offset is read before adding: with 4 existing and 3 new items, positions 4 to 6
			// are reported as inserted.
			int offset = this.items.size();
			this.items.addAll(items);
			// Here items is the parameter, so its size is the number of new entries.
			notifyItemRangeInserted(offset, items.size());
		}

		void replace(List<BXProductListEntity> items) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * Matches by variant id, not by object identity; oldItem must have a variant, and entries
		 * lacking a variant or id never match.
		 */
		void replace(BXProductListEntity oldItem, BXProductListEntity newItem) {
			int oldIndex = -1;
			int size = items.size();
			for (int i = 0; i < size; i++) {
				BXProductListEntity item = items.get(i);
				if (item.getVariant() != null && item.getVariant().getId() != null
						&& item.getVariant().getId().equals(oldItem.getVariant().getId())) {
						oldIndex = i;
					// Only the first match is replaced.
					break;
				}
			}
			if (oldIndex >= 0) {
				items.set(oldIndex, newItem);
				// Every position is reported as changed, not just oldIndex, so all visible cards
				// rebind.
				notifyItemRangeChanged(0, items.size());
			}

		}

		void remove(int position) {
			items.remove(position);
			notifyItemRemoved(position);
		}

		void clear() {
			int itemCount = items.size();
			items.clear();
			// The count is taken before clearing; an empty list reports a range of zero.
			notifyItemRangeRemoved(0, itemCount);
		}

		@Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
			ProductCardView itemView = (ProductCardView)
					inflater.inflate(R.layout.product_cardview, parent, false);
            // Each new card gets its own source object marking add-to-cart actions as coming from
            // favorites.
            BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
            addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_FAVORITES_SOURCE;
            addToCartSourceObject.sourceSubArea = 0;
            addToCartSourceObject.sourceScreenName = "Favorites";
            itemView.sourceObject = addToCartSourceObject;
			return new VH(itemView);
		}

		@Override public void onBindViewHolder(VH holder, int position) {
            // Holders are recycled, so position and total are rewritten on every bind; the third
            // of five items gets position 2 and total 5.
            if(holder.itemView.sourceObject != null){
                holder.itemView.sourceObject.plePosition = position;
                holder.itemView.sourceObject.pleTotal = getItemCount();
            }
			holder.bindTo(items.get(position));
		}

		@Override public int getItemCount() {
			return items.size();
		}
	}
}
