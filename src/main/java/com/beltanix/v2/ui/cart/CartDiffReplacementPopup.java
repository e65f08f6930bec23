/*
 * Shows a dialog that offers replacements for a cart diff: a header describing the diff's original
 * variant, and a list of its replaceable variants, each with an add button. The constructor pulls
 * the original variant and the replacement list out of the diff, then injects ThumborHelper and
 * VariantAction. show() builds the inner ReplacementDialog, which reads those injected fields and
 * the outer context. Choosing a row sends the variant through the Adapter and Vh callback to
 * VariantAction, adds one unit to the cart, and dismisses. Detaching the dialog clears the outer
 * dialog field so show() can run again, and pauses VariantAction.
 */
package com.beltanix.v2.ui.cart;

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
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.ui.product.VariantAction;
import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

public class CartDiffReplacementPopup {
    private static final DialogInterface.OnClickListener noOpListener = (dialog, which) -> {};

    /**
     * Filled by Injector.inject in the constructor; the dialog's onCreate dereferences both, so
     * they must be set before show().
     */
    @Inject ThumborHelper thumborHelper;
    @Inject VariantAction variantAction;

    @Bind(R.id.recycler) RecyclerView recycler;

    final BXVariant originalVariant;
    final Context context;
    final BXDiff diff;
    final List<BXVariant> replaceableVariants;
    private Adapter adapter;
    private ReplacementDialog dialog;
    private Subscription replaceVariantSubscription;

    public CartDiffReplacementPopup(Context context, BXDiff diff) {
        this.context = context;
        this.diff = diff;
        // Null-safe unwrap: a diff with no variant wrapper leaves originalVariant null, which
        // later hides the dialog header.
        originalVariant = diff.getVariant() != null ? diff.getVariant().getVariant() : null;
        this.replaceableVariants = diff.getReplaceableVariants();
        // Runs last, after every final field is set; it is the only place the @Inject fields are
        // assigned.
        Injector.inject(context, this);
    }

    /**
     * Allows one live dialog at a time: a second call throws until onDetachedFromWindow resets the
     * field.
     */
    public void show() {
        if (dialog != null) {
            throw new IllegalStateException();
        }
        dialog = new ReplacementDialog(context, diff, replaceableVariants);
        dialog.show();
    }

    @SuppressWarnings("WeakerAccess")
    final class ReplacementDialog extends AlertDialog {

        @Bind(R.id.variant_layout) LinearLayout variantLayout;
        @Bind(R.id.variant_image) ImageView image;
        @Bind(R.id.variant_brand) TextView brand;
        @Bind(R.id.variant_name) TextView name;
        @Bind(R.id.variant_extended_info1) TextView extendedInfo1;
        @Bind(R.id.variant_extended_info2) TextView extendedInfo2;
        @Bind(R.id.recycler) RecyclerView recycler;

        private final BXDiff diff;
        private final List<BXVariant> replaceableVariants;

        /**
         * Ignores every notification and answers false to updateInCartInsteadOfAddingQuantity; the
         * same instance is passed to both resume and pause so the pair matches.
         */
        private VariantAction.Callback variantCallback = new VariantAction.Callback() {
            @Override public void isInStock(boolean inStock) {
                // No-op
            }
            @Override public void removeAddSpinner() {
                // No-op
            }
            @Override public void quantityInCart(int quantity) {
                // No-op
            }
            @Override public boolean updateInCartInsteadOfAddingQuantity() {
                return false;
            }
            @Override public void onNoInventory() {
                // No-op
            }
        };

        ReplacementDialog(Context context, BXDiff diff, List<BXVariant> replaceableVariants) {
            super(context);
            this.diff = diff;
            this.replaceableVariants = replaceableVariants;
            // The content view is attached here in the constructor, before show() triggers
            // onCreate; it is inflated with no parent.
            setView(LayoutInflater.from(context).inflate(R.layout.cart_diff_replacement_dialog, null));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come first: every view field used below is null until the generated ViewBinder
            // fills it.
            ButterKnife.bind(this);
            // Same as the outer constructor, variant is null when the diff carries no variant.
            BXVariant variant = originalVariant;
            variantAction.resume(variantCallback);

            recycler.setLayoutManager(new LinearLayoutManager(context));
            // The selection handler skips a null variant; otherwise it points the shared
            // VariantAction at the choice, adds quantity 1 and closes the dialog.
            adapter = new Adapter(LayoutInflater.from(context), originalVariant, replaceableVariants, thumborHelper,
                    (selected) -> {
                        if (selected == null) return;
                        variantAction.setVariant(selected);
                        variantAction.addToCart(1);
                        dismiss();
                    });
            recycler.setAdapter(adapter);

            // The list is already attached above, so with no original variant the replacements
            // still show and only the header is hidden.
            if (variant == null) {
                variantLayout.setVisibility(View.GONE);
                return;
            }

            String imageUrl = thumborHelper.getMediumUrl(variant);
            // Presence of the medium URL decides the branch, but the small URL is what gets
            // loaded; a null or empty medium URL shows the placeholder drawable.
            if (imageUrl == null || imageUrl.isEmpty()) {
                Glide.with(image).load(R.drawable.placeholder_photo).into(image);
            } else {
                Glide.with(image).load(thumborHelper.getSmallUrl(variant)).into(image);
            }
            brand.setText(variant.getBrand());
            name.setText(variant.getEntityName());
            if (variant.getExtendedInfo2() == null || variant.getExtendedInfo2().equals("")) {
                extendedInfo2.setVisibility(View.GONE);
            } else {
                extendedInfo2.setText(variant.getExtendedInfo2());
                extendedInfo2.setVisibility(View.VISIBLE);
            }
            // Only a non-empty value makes this line visible; otherwise it keeps whatever
            // visibility the layout inflated with.
            if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
                extendedInfo1.setText(variant.getExtendedInfo1());
                extendedInfo1.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            dialog = null;
            replaceVariantSubscription = null;
            variantAction.pause(variantCallback);
        }
    }

    /**
     * Uses a single view type; each row comes from replaceableVariants, and every bind also
     * records an analytics impression for that row.
     */
    private static class Adapter extends RecyclerView.Adapter<Vh> {
        private final BXVariant originalVariant;
        private final List<BXVariant> replaceableVariants;
        private ThumborHelper thumborHelper;
        private Vh.Callback callback;
        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater, BXVariant originalVariant, List<BXVariant> replaceableVariants,
                ThumborHelper thumborHelper, Vh.Callback callback) {
            this.inflater = inflater;
            this.originalVariant = originalVariant;
            this.replaceableVariants = replaceableVariants;
            this.thumborHelper = thumborHelper;
            this.callback = callback;
        }

        @Override public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.cart_diff_replacement_itemview, parent, false);
            return new Vh(view, thumborHelper, callback);
        }

        @Override public void onBindViewHolder(final Vh holder, int position) {
            // getItemCount is the list size, so position always indexes a valid element.
            BXVariant variant = replaceableVariants.get(position);
            holder.bindTo(variant);
            // Fires on every bind, so a row that scrolls out and is rebound is tracked again.
            trackGlimpsePLE(originalVariant, variant, position);
        }

        @Override public int getItemViewType(int position) {
            return 0;
        }

        @Override public int getItemCount() {
            return replaceableVariants.size();
        }

        /**
         * Builds the impression record: for the third of five rows, plePosition is 2 and pleTotal
         * is 5. The original variant's id goes in subAreaRelatedId when there is one, and the
         * row's own id goes in variantId.
         */
        private void trackGlimpsePLE(BXVariant originalVariant, BXVariant variant, int position) {
            BXAnalytics.GlimpsePLESourceObject sourceObject = new BXAnalytics.GlimpsePLESourceObject();
            sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_DIFF_SOURCE;
            sourceObject.sourceScreenName = "Cart Resolver Modal";
            sourceObject.plePosition = position;
            sourceObject.pleTotal = getItemCount();
            if (originalVariant != null) {
                sourceObject.subAreaRelatedId = originalVariant.getId();
            }
            if (variant != null) {
                sourceObject.variantId = variant.getId();
            }
            BXAnalytics.trackGlimpsePLE(variant, sourceObject);
        }
    }

    /**
     * Looks up its views with findViewById rather than ButterKnife, and keeps the ThumborHelper
     * and click callback it was created with.
     */
    private static class Vh extends RecyclerView.ViewHolder {
        private Callback callback;
        private ThumborHelper thumborHelper;

        ImageView image;
        TextView brand, productName, extendedInfo1, extendedInfo2;
        View itemView;
        Button add;

        public Vh(View itemView, ThumborHelper thumborHelper, Callback callback) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
            brand = (TextView) itemView.findViewById(R.id.brand);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            extendedInfo1 = (TextView) itemView.findViewById(R.id.extended_info1);
            extendedInfo2 = (TextView) itemView.findViewById(R.id.extended_info2);
            add = (Button) itemView.findViewById(R.id.add);
            this.thumborHelper = thumborHelper;
            this.callback = callback;
        }

        /**
         * Sets both extended-info lines to visible or gone on every bind, because a recycled
         * holder may still carry the previous row's state.
         */
        public void bindTo(final BXVariant variant) {
            this.brand.setText(variant.getBrand());
            this.productName.setText(variant.getEntityName());
            if (variant.getExtendedInfo2() == null || variant.getExtendedInfo2().equals("")) {
                this.extendedInfo2.setVisibility(View.GONE);
            } else {
                this.extendedInfo2.setText(variant.getExtendedInfo2());
                this.extendedInfo2.setVisibility(View.VISIBLE);
            }
            if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
                this.extendedInfo1.setText(variant.getExtendedInfo1());
                this.extendedInfo1.setVisibility(View.VISIBLE);
            } else {
                this.extendedInfo1.setVisibility(View.GONE);
            }

            // Same rule as the dialog header: the medium URL decides between placeholder and
            // image, the small URL is loaded, and here it is scaled with fitCenter.
            String imageUrl = this.thumborHelper.getMediumUrl(variant);
            if (imageUrl == null || imageUrl.isEmpty()) {
                Glide.with(this.image).load(R.drawable.placeholder_photo).into(this.image);
            } else {
                Glide.with(this.image).load(this.thumborHelper.getSmallUrl(variant)).fitCenter().into(this.image);
            }

            // The listener is replaced on each bind, so a recycled holder always reports the
            // variant it currently shows.
            add.setOnClickListener((view) -> {
                if (callback != null && variant != null) {
                    callback.onVariantReplaceSelected(variant);
                }
            });
        }

        public interface Callback {
            void onVariantReplaceSelected(BXVariant variant);
        }
    }
}
