/*
 * Shows a dialog that lets the user swap a favorited variant for one of its replacement variants.
 * The constructor reads the variant's replaceable list and injects the managers. show then builds
 * a ReplacementDialog, whose onCreate fills header views for the current variant and a
 * RecyclerView through Adapter. Tapping a row's replace button calls back into the dialog, which
 * starts the favorites replacement off the main thread and dismisses at once. The dialog shares
 * the outer dialog and subscription fields and clears both when it leaves the window, so show may
 * run again only after that.
 */
package com.beltanix.v2.favorites;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.FavoritesManager;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.ThumborHelper;
import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

public final class FavoriteReplacementPopup {
	@Inject FavoritesManager favoritesManager;
	@Inject ThumborHelper thumborHelper;

	private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
		@Override public void onClick(DialogInterface dialog, int which) {
		}
	};

	final Context context;
	final BXVariant variant;
	final List<BXVariant> replaceableVariants;



	/**
	 * Non-null from show until the dialog detaches from its window; show refuses to run while it
	 * is set.
	 */
	private ReplacementDialog dialog;
	private Adapter adapter;
	/**
	 * Holds the in-flight replacement call and returns to null on completion, on error, or when
	 * the dialog leaves the window.
	 */
	private Subscription replaceVariantSubscription;

	@Bind(R.id.recycler) RecyclerView recycler;

	/**
	 * Feeds one row per replaceable variant and reports a glimpse analytics event each time a row
	 * is bound.
	 */
	private static class Adapter extends RecyclerView.Adapter<FavoriteReplacementPopup.VariantViewHolder> {
		private final LayoutInflater inflater;
		private final BXVariant variant;
		private final List<BXVariant> replaceableVariants;
		private FavoriteReplacementPopup.VariantViewHolder.Callback callback;
		private FavoriteAction favoriteAction;
		private ThumborHelper thumborHelper;

		public Adapter(LayoutInflater inflater, BXVariant variant, List<BXVariant> replaceableVariants, ThumborHelper thumborHelper, FavoriteReplacementPopup.VariantViewHolder.Callback callback) {
			this.inflater = inflater;
			this.variant = variant;
			this.replaceableVariants = replaceableVariants;
			this.thumborHelper = thumborHelper;
			this.callback = callback;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row uses the same layout, so one view type is enough.
			return 0;
		}

		@Override public VariantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = inflater.inflate(R.layout.favorite_replacement_itemview, parent, false);
					return new FavoriteReplacementPopup.VariantViewHolder(view, thumborHelper, callback);
		}

		@Override public void onBindViewHolder(VariantViewHolder holder, int position) {
			final BXVariant item = replaceableVariants.get(position);
			holder.bindTo(item);
			// Tracking runs on every bind, so a row scrolled back into view is reported again.
			trackGlimpsePLE(item, position);
		}

		@Override public int getItemCount() {
			return replaceableVariants.size();
		}

		/**
		 * Builds the event with the row index and list size, so the third of five rows gives
		 * plePosition 2 and pleTotal 5. The favorited variant's id goes in subAreaRelatedId only
		 * when that variant is non-null.
		 */
		private void trackGlimpsePLE(BXVariant replaceableVariant, int position) {
			BXAnalytics.GlimpsePLESourceObject object = new BXAnalytics.GlimpsePLESourceObject();
			object.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_FAVORITES_SOURCE;
			object.sourceScreenName = "Favorites";
			object.sourceSubArea = 18;
			object.plePosition = position;
			object.pleTotal = getItemCount();
			if (variant != null) {
				object.subAreaRelatedId = variant.getId();
			}
			if (replaceableVariant != null) {
				object.variantId = replaceableVariant.getId();
			}
			BXAnalytics.trackGlimpsePLE(replaceableVariant, object);
		}
	}

	/**
	 * Finds its child views by id once, when the row is created, and reuses them for every variant
	 * later bound into the row.
	 */
	private static class VariantViewHolder extends RecyclerView.ViewHolder {


		ImageView image;
		TextView brand;
		TextView productName;
		TextView extendedInfo1;
		TextView extendedInfo2;
		Button replace;

		private ThumborHelper thumborHelper;
		private FavoriteReplacementPopup.VariantViewHolder.Callback callback;

		public VariantViewHolder(View itemView, ThumborHelper thumborHelper, Callback callback) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.image);
			brand = (TextView) itemView.findViewById(R.id.brand);
			productName = (TextView) itemView.findViewById(R.id.product_name);
			extendedInfo1 = (TextView) itemView.findViewById(R.id.extended_info1);
			extendedInfo2 = (TextView) itemView.findViewById(R.id.extended_info2);
			replace = (Button) itemView.findViewById(R.id.replace);

			this.thumborHelper = thumborHelper;
			this.callback = callback;
		}

		public void bindTo(final BXVariant variant) {

			brand.setText(variant.getBrand());
			productName.setText(variant.getEntityName());
			// Null or empty text hides the line. Both branches set visibility because a recycled
			// row may still show the previous variant's state.
			if (variant.getExtendedInfo2() == null || variant.getExtendedInfo2().equals("")) {
				extendedInfo2.setVisibility(View.GONE);
			} else {
				extendedInfo2.setText(variant.getExtendedInfo2());
				extendedInfo2.setVisibility(View.VISIBLE);
			}
			if (variant.getExtendedInfo1() == null || variant.getExtendedInfo1().equals("")) {
				extendedInfo1.setVisibility(View.GONE);
			} else {
				extendedInfo1.setText(variant.getExtendedInfo1());
				extendedInfo1.setVisibility(View.VISIBLE);
			}

			// A non-empty medium URL only serves as the check that an image exists, and the small
			// URL is the one loaded. Otherwise the placeholder drawable replaces any image left
			// over from a recycled row.
			String baseUrl = thumborHelper.getMediumUrl(variant);
			if (baseUrl != null && !baseUrl.isEmpty()) {
				Glide.with(image)
						.load(thumborHelper.getSmallUrl(variant))
						.centerCrop()
						.into(image);
			} else {
				Glide.with(image)
						.load(R.drawable.placeholder_photo)
						.into(image);
			}
			// The listener is replaced on each bind, so a click reports the variant currently
			// shown in this row.
			replace.setOnClickListener(v-> {
						if (callback != null && variant != null) {
							callback.onVariantReplaceSelected(variant);
						}
					}
			);

		}


		/**
		 * Implemented by ReplacementDialog to learn which replacement the user picked.
		 */
		public static interface Callback {
			public void onVariantReplaceSelected(BXVariant variant);
		}

	}
	/**
	 * Inner class so it can use the popup's injected managers and write the popup's dialog,
	 * adapter and subscription fields.
	 */
	final class ReplacementDialog extends AlertDialog {

		private final BXVariant variant;
		private final List<BXVariant> replaceableVariants;

		@Bind(R.id.variant_layout) LinearLayout variantLayout;
		@Bind(R.id.variant_image) ImageView image;
		@Bind(R.id.variant_brand) TextView brand;
		@Bind(R.id.variant_name) TextView name;
		@Bind(R.id.variant_extended_info1) TextView extendedInfo1;
		@Bind(R.id.variant_extended_info2) TextView extendedInfo2;
		@Bind(R.id.recycler) RecyclerView recycler;


		/**
		 * Only inflates and sets the content view here. View binding waits for onCreate.
		 */
		ReplacementDialog(Context context, BXVariant variant, List<BXVariant> variants) {
			super(context);
			this.variant = variant;
			this.replaceableVariants = variants;
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater.inflate(R.layout.favorite_replacement_dialog, null);
			setView(view);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Must follow super.onCreate, which installs the view set in the constructor. Before
			// that the required views cannot be found and binding fails.
			ButterKnife.bind(this);
			// context here is the popup's field, the one passed to its constructor.
			recycler.setLayoutManager(new LinearLayoutManager(context));
			adapter = new FavoriteReplacementPopup.Adapter(LayoutInflater.from(context), variant, replaceableVariants, thumborHelper, new FavoriteReplacementPopup.VariantViewHolder.Callback() {
				@Override
				public void onVariantReplaceSelected(BXVariant replaceableVariant) {
					// A null pick does nothing and leaves the dialog open.
					if(replaceableVariant == null) {
						return;
					}

					// The replacement runs on an I/O thread with results delivered on the main
					// thread. Errors are routed to onCompleted, so either outcome only clears the
					// subscription and shows nothing to the user.
					replaceVariantSubscription = favoritesManager.replaceInFavorites(variant, replaceableVariant)
							.compose(Observables.<Void>ioToMainThread())
							.subscribe(new StubObserver<Void>() {
								@Override
								public void onError(Throwable e) {
									onCompleted();
								}

								@Override
								public void onCompleted() {
									replaceVariantSubscription = null;
								}
							});

					// Dismisses right after subscribing, without waiting for the replacement to
					// finish.
					dismiss();
				}
			});
			recycler.setAdapter(adapter);

			final String baseUrl = thumborHelper.getMediumUrl(variant);
			if (baseUrl != null && !baseUrl.isEmpty()) {
				Glide.with(image).load(thumborHelper.getSmallUrl(variant)).into(image);
			} else {
				Glide.with(image).load(R.drawable.placeholder_photo).into(image);
			}

			brand.setText(variant.getBrand());

			name.setText(variant.getEntityName());

			if (variant.getExtendedInfo2() == null || variant.getExtendedInfo2().equals("")) {
				extendedInfo2.setVisibility(View.GONE);
			} else {
				extendedInfo2.setText(variant.getExtendedInfo2());
				extendedInfo2.setVisibility(View.VISIBLE);
			}
			// When extra info 1 is null or empty, the view keeps whatever visibility the layout
			// gives it.
			if (variant.getExtendedInfo1() != null) {
				if (!variant.getExtendedInfo1().equals("")) {
					extendedInfo1.setText(variant.getExtendedInfo1());
					extendedInfo1.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Clearing dialog lets show open a new one. The subscription reference is dropped here
			// as well.
			dialog = null;
			replaceVariantSubscription = null;
		}
	}

	/**
	 * variant must be non-null because its replaceable list is read here. Injection fills
	 * favoritesManager and thumborHelper, which the dialog and adapter use later.
	 */
	public FavoriteReplacementPopup(Context context, BXVariant variant) {
		this.context = context;
		this.variant = variant;
		this.replaceableVariants = variant.getReplaceableVariants();

		Injector.inject(context, this);
	}

	/**
	 * Throws IllegalStateException while an earlier dialog is still attached to its window.
	 */
	public void show() {
		if(dialog != null) {
			throw new IllegalStateException();
		}

		dialog = new ReplacementDialog(context, variant, replaceableVariants);
		dialog.show();
	}
}
