/*
 * Shows an alert dialog offering replacement variants for one cart difference. The original
 * variant sits at the top, and below it a RecyclerView lists the diff's replaceable variants, each
 * with an add button. Choosing one sets it on the injected VariantAction, calls addToCartShared(1)
 * and dismisses the dialog. The outer popup owns the injected helpers and the single live
 * ReplacementDialog. The dialog's onCreate registers a callback with VariantAction; leaving the
 * window unregisters it and clears the dialog field so show can run again.
 */
package com.beltanix.v2.ui.cartshared;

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

public class CartSharedDiffReplacementPopup {

  private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  };

  final Context           context;
  final BXDiff            diff;
  final BXVariant         originalVariant;
  final List<BXVariant>   replaceableVariants;
  @Inject ThumborHelper              thumborHelper;
  @Inject VariantAction variantAction;
  RecyclerView              recycler;
  private ReplacementDialog dialog;
  private Adapter           adapter;
  private Subscription      replaceVariantSubscription;

  public CartSharedDiffReplacementPopup(Context context, BXDiff diff) {
    this.context = context;
    this.diff = diff;
    // originalVariant is null when the diff has no variant, and the dialog then hides its
    // original-variant section.
    this.originalVariant = diff.getVariant() != null ? diff.getVariant().getVariant() : null;
    this.replaceableVariants = diff.getReplaceableVariants();
    // Injection runs last, so thumborHelper and variantAction are set before show can build the
    // dialog.
    Injector.inject(context, this);
  }

  /**
   * Only one dialog can exist at a time. A second call before the first dialog leaves its window
   * throws IllegalStateException, because only onDetachedFromWindow clears the field.
   */
  public void show() {
    if (dialog != null) {
      throw new IllegalStateException();
    }
    dialog = new ReplacementDialog(context, diff, replaceableVariants);
    dialog.show();
  }

  /**
   * Holds one replacement row. Its views are looked up by id once, at creation, and the add button
   * reports the bound variant to the callback.
   */
  private static class Vh extends RecyclerView.ViewHolder {
    View itemView;

    ImageView image;
    TextView   brand;
    TextView   productName;
    TextView extendedInfo1;
    TextView extendedInfo2;
    Button     add;
    private ThumborHelper thumborHelper;
    private Callback      callback;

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

    public void bindTo(final BXVariant variant) {
      brand.setText(variant.getBrand());
      productName.setText(variant.getEntityName());

      // A null or empty extended-info value hides its line. Both branches set visibility
      // explicitly, so a recycled row never keeps the previous variant's state.
      if (variant.getExtendedInfo2() == null || variant.getExtendedInfo2().equals("")) {
        extendedInfo2.setVisibility(View.GONE);
      } else {
        extendedInfo2.setText(variant.getExtendedInfo2());
        extendedInfo2.setVisibility(View.VISIBLE);
      }
      if (variant.getExtendedInfo1() != null && !variant.getExtendedInfo1().equals("")) {
        extendedInfo1.setText(variant.getExtendedInfo1());
        extendedInfo1.setVisibility(View.VISIBLE);
      } else {
        extendedInfo1.setVisibility(View.GONE);
      }

      // A non-empty medium URL is the test for having an image, and the small URL is then loaded;
      // otherwise the placeholder drawable is shown. Loading on every bind replaces a recycled
      // row's old image.
      String imageUrl = thumborHelper.getMediumUrl(variant);
      if (imageUrl != null && !imageUrl.isEmpty()) {
        Glide.with(image)
            .load(thumborHelper.getSmallUrl(variant))
            .into(image);
      } else {
        Glide.with(image)
            .load(R.drawable.placeholder_photo)
            .into(image);
      }

      // The listener is replaced on each bind and captures the current variant, so a recycled row
      // reports the variant it now shows.
      add.setOnClickListener(v -> {
        if (callback != null && variant != null) {
          callback.onVariantReplaceSelected(variant);
        }
      });
    }

    public interface Callback {
      void onVariantReplaceSelected(BXVariant variant);
    }
  }

  /**
   * Lists the replaceable variants in order using a single view type, and logs an analytics
   * glimpse each time a row is bound.
   */
  private static class Adapter extends RecyclerView.Adapter<Vh> {
    private final LayoutInflater      inflater;
    private final BXVariant           originalVariant;
    private final List<BXVariant>     replaceableVariants;
    private       ThumborHelper       thumborHelper;
    private       Vh.Callback callback;

    public Adapter(
        LayoutInflater inflater,
        BXVariant originalVariant,
        List<BXVariant> replaceableVariants,
        ThumborHelper thumborHelper,
        Vh.Callback callback
    ) {
      this.inflater = inflater;
      this.originalVariant = originalVariant;
      this.replaceableVariants = replaceableVariants;
      this.thumborHelper = thumborHelper;
      this.callback = callback;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.cart_diff_replacement_itemview, parent, false);
      return new Vh(view, thumborHelper, callback);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
      BXVariant variant = replaceableVariants.get(position);
      holder.bindTo(variant);
      // Tracking runs on every bind, so a row scrolled away and back is reported again.
      trackGlimpsePLE(originalVariant, variant, position);
    }

    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    @Override
    public int getItemCount() {
      return replaceableVariants.size();
    }

    /**
     * Builds the glimpse source from the row's position and the list size. For example, the third
     * of five rows gives plePosition 2 and pleTotal 5. The original variant's id goes in
     * subAreaRelatedId when that variant exists.
     */
    private void trackGlimpsePLE(
        BXVariant originalVariant,
        BXVariant variant,
        int position
    ) {
      BXAnalytics.GlimpsePLESourceObject object = new BXAnalytics.GlimpsePLESourceObject();
      object.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_CART_DIFF_SOURCE;
      object.sourceScreenName = "Cart Resolver Modal";
      object.plePosition = position;
      object.pleTotal = getItemCount();
      if (originalVariant != null) {
        object.subAreaRelatedId = originalVariant.getId();
      }
      if (variant != null) {
        object.variantId = variant.getId();
      }

      BXAnalytics.trackGlimpsePLE(variant, object);
    }

  }

  /**
   * An inner class: it reads the outer popup's context, originalVariant, thumborHelper and
   * variantAction, and writes the outer adapter and dialog fields.
   */
  final class ReplacementDialog extends AlertDialog {

    LinearLayout variantLayout;
    ImageView image;
    TextView  brand;
    TextView  name;
    TextView extendedInfo1;
    TextView extendedInfo2;
    RecyclerView recycler;

    private final BXDiff          diff;
    private final List<BXVariant> replaceableVariants;

    ReplacementDialog(Context context, BXDiff diff, List<BXVariant> replaceableVariants) {
      super(context);
      this.diff = diff;
      this.replaceableVariants = replaceableVariants;

      // The content view is set here so that ButterKnife can bind its fields in onCreate.
      // Inflating with a null parent drops the root's layout params.
      setView(LayoutInflater.from(context).inflate(R.layout.cart_diff_replacement_dialog, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Binding must come before any use of recycler or the variant views below.
      ButterKnife.bind(this);

      final BXVariant v = originalVariant;
      // This resume pairs with the pause in onDetachedFromWindow.
      variantAction.resume(variantCallback);

      recycler.setLayoutManager(new LinearLayoutManager(context));
      adapter = new Adapter(LayoutInflater.from(context),
                            originalVariant,
                            replaceableVariants,
                            thumborHelper,
                            new Vh.Callback() {
                              @Override
                              public void onVariantReplaceSelected(BXVariant selected) {
                                // A null selection is ignored, so setVariant never receives null
                                // from here.
                                if (selected == null) {
                                  return;
                                }
                                variantAction.setVariant(selected);
                                variantAction.addToCartShared(1);
                                // Dismissing ends with onDetachedFromWindow, which clears dialog
                                // and unregisters the callback.
                                dismiss();
                              }
                            }
      );
      recycler.setAdapter(adapter);

      // The list is set up before this check, so replacements still show when the diff has no
      // original variant; only the top section is hidden.
      if (v == null) {
        variantLayout.setVisibility(View.GONE);
        return;
      }

      // This uses the same image rule as the rows: a non-empty medium URL leads to loading the
      // small URL, and otherwise the placeholder is shown.
      String imageUrl = thumborHelper.getMediumUrl(v);
      if (imageUrl != null && !imageUrl.isEmpty()) {
        Glide.with(image)
            .load(thumborHelper.getSmallUrl(v))
            .into(image);
      } else {
        Glide.with(image)
            .load(R.drawable.placeholder_photo)
            .into(image);
      }

      brand.setText(v.getBrand());
      name.setText(v.getEntityName());

      if (v.getExtendedInfo2() == null || v.getExtendedInfo2().equals("")) {
        extendedInfo2.setVisibility(View.GONE);
      } else {
        extendedInfo2.setText(v.getExtendedInfo2());
        extendedInfo2.setVisibility(View.VISIBLE);
      }
      if (v.getExtendedInfo1() != null && !v.getExtendedInfo1().equals("")) {
        extendedInfo1.setText(v.getExtendedInfo1());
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

    /**
     * updateInCartInsteadOfAddingQuantity returns true. The other callbacks ignore their events.
     */
    private VariantAction.Callback variantCallback = new VariantAction.Callback() {
      @Override
      public void isInStock(boolean inStock) {

      }

      @Override
      public void removeAddSpinner() {

      }

      @Override
      public void onNoInventory() {

      }

      @Override
      public boolean updateInCartInsteadOfAddingQuantity() {
        return true;
      }

      @Override
      public void quantityInCart(int quantity) {

      }
    };
  }
}
