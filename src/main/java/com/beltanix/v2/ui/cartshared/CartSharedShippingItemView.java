/*
 * Renders one shipping row of the shared cart: a message about how much more to spend, an optional
 * green header line, and a progress bar painted by a private drawable. onFinishInflate injects
 * dependencies, binds the child views and installs the drawable, so bindTo can only work after
 * inflation. bindTo chooses the progress value and color from the spend thresholds and store type,
 * and hands the wording to updateText, which reads user, membership, delivery-time and warehouse
 * state from the injected managers. The drawable keeps the last progress and recomputes its filled
 * width whenever the progress or its bounds change.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import javax.inject.Inject;

final class CartSharedShippingItemView extends LinearLayout {

  /**
   * Color resource ids rather than colors; the drawable resolves them with ContextCompat.getColor.
   * LEVEL fills the bar on wholesale rows.
   */
  private static final int LEVEL = R.color.ada_primary_dark;

  /**
   * Express bar colors: LEVEL_0 when the delivery time is not met, LEVEL_1 when it is, LEVEL_2
   * once the additional wholesale free-shipping rule applies.
   */
  private static final int LEVEL_0 = R.color.cart_express_shipping_progress_0;
  private static final int LEVEL_1 = R.color.cart_express_shipping_progress_1;
  private static final int LEVEL_2 = R.color.cart_express_shipping_progress_2;

  @Inject PriceTemplate priceTemplate;
  @Inject DeliveryTimeManager deliveryTimeManager;
  @Inject UserManager userManager;
  @Inject MembershipManager membershipManager;
  @Inject BXWarehouseManager warehouseManager;

  /**
   * Set by the view binder during onFinishInflate and null before then.
   */
  TextView shippingMesage;
  FrameLayout shippingProgress;
  LinearLayout shippingInfoLayout;
  TextView shippingInfo;

  /**
   * The same drawable that is set on shippingProgress, kept so bindTo can change its progress.
   */
  private CartSharedShippingDrawable background;

  public CartSharedShippingItemView(
      Context context,
      AttributeSet attrs
  ) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // Injection happens before any bindTo call can reach updateText, which reads the injected
    // managers.
    Injector.inject(getContext(), this);

    ButterKnife.bind(this);

    // Created here rather than in the constructor because shippingProgress exists only after
    // binding.
    final CartSharedShippingDrawable drawable = background = new CartSharedShippingDrawable(getContext());
    shippingProgress.setBackgroundDrawable(drawable);
  }

  public void bindTo(
      BXStore.StoreType storeType,
      boolean hasMinSpentShippingLimit,
      boolean hasAdditionalWholesaleFreeShipping,
      double minSpentFreeShippingLimit,
      double minSpentWholesale,
      double totalSpent,
      boolean meetsDeliveryTime
  ) {
    // All three conditions must hold and the spend must strictly exceed the free-shipping limit;
    // spending exactly the limit takes the else branch.
    if (hasAdditionalWholesaleFreeShipping && hasMinSpentShippingLimit && totalSpent > minSpentFreeShippingLimit) {
      // Zero for both amounts makes updateText skip both 'add' messages and show the free-shipping
      // wording.
      updateText(storeType, 0d, 0d);

      if (storeType == BXStore.StoreType.WHOLESALE) {
        // Wholesale still shows progress toward its own minimum: a minimum of 50 with 40 spent
        // fills the bar to 0.8, and at or above the minimum it is full.
        if (minSpentWholesale - totalSpent > 0d) {
          background.setProgress(((float) (totalSpent / minSpentWholesale)), LEVEL);
        } else {
          background.setProgress(1f, LEVEL);
        }
      } else {
        background.setProgress(1f, LEVEL_2);
      }
    } else {
      // Progress toward the free-shipping limit, e.g. 14 spent of 35 gives 0.4; no clamping is
      // applied, so a spend above the limit yields a value above 1.
      final float progress = (float) (totalSpent / minSpentFreeShippingLimit);

      // Remainders can be negative; updateText treats only values above zero as spend still
      // needed. The wholesale remainder is passed for both store types.
      updateText(storeType, minSpentFreeShippingLimit - totalSpent, minSpentWholesale - totalSpent);

      if (storeType == BXStore.StoreType.WHOLESALE) {
        background.setProgress(progress, LEVEL);
      } else {
        // On express rows the bar color depends only on whether the delivery time is met.
        background.setProgress(progress, meetsDeliveryTime ? LEVEL_1 : LEVEL_0);
      }
    }
  }

  private void updateText(
      BXStore.StoreType storeType,
      double freeShipping,
      double minSpent
  ) {
    // Text is appended only when one of the header branches below runs; the length check after the
    // branches decides whether the info row is shown.
    final Truss text = new Truss().pushSpan(new StyleSpan(Typeface.BOLD));

    int freeShippingText;
    // Counts as a free-shipping member when the next order is flagged free or the logged-in user
    // has the perk; the null check avoids reading a perk from an absent user.
    boolean isFreeShippingMember =
        userManager.freeShippingOnNextOrder() || (userManager.loggedInUser() != null && userManager.loggedInUser().hasFreeShippingPerk());

    boolean hasFreeShippingOnNextOrder = userManager.freeShippingOnNextOrder();

    int addForFreeShipping;

    if (storeType == BXStore.StoreType.WHOLESALE) {
      addForFreeShipping = R.string.cart_shipping_standard_add_for_free;
      freeShippingText = R.string.cart_shipping_standard_free;

      // The order-by/get-by wording requires a logged-in user because its header includes that
      // user's selected postal code.
      if (deliveryTimeManager != null &&
          deliveryTimeManager.hasOrderByGetItBy() &&
          userManager.loggedInUser() != null) {
        addForFreeShipping = R.string.cart_shipping_standard_obgib_add_for_free;
        freeShippingText = R.string.cart_shipping_standard_obgib_free;
        if (isFreeShippingMember) {
          freeShippingText = R.string.banner_free_shipping_obgib;
        }
        text.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
            .append(getResources().getString(R.string.cart_section_standard_header_obgib_delivery_text,
                userManager.loggedInUser().getSelectedPostalCode()));
      } else {
        if (isFreeShippingMember) {
          freeShippingText = R.string.banner_free_shipping;
        }
      }

    } else if (storeType == BXStore.StoreType.EXPRESS) {
      freeShippingText = R.string.cart_shipping_express_free;
      if (hasFreeShippingOnNextOrder) {
        freeShippingText = R.string.banner_free_delivery;
      }
      if (warehouseManager.hasPickupWarehouse()) {
        text.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
            .append(getResources().getString(R.string.cart_section_express_header_pickup_text));
      } else {
        text.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cart_section_header_text_green)))
            .append(getResources().getString(R.string.cart_section_express_header_delivery_text));
      }
      addForFreeShipping = R.string.cart_shipping_express_add_for_free;
    } else {
      // Only WHOLESALE and EXPRESS are handled; any other store type fails immediately.
      throw new IllegalStateException();
    }

    // build() is called twice, once for the emptiness test and once for the displayed text.
    if (text.build().length() > 0) {
      shippingInfoLayout.setVisibility(VISIBLE);
      shippingInfo.setText(text.build());
    } else {
      shippingInfoLayout.setVisibility(GONE);
    }

    // Precedence: an unmet wholesale minimum beats the free-shipping gap, which beats the
    // free-shipping wording. With minSpent 10 and freeShipping 21 the add-to-check-out text with
    // 10 is shown.
    if (minSpent > 0d) {
      shippingMesage.setText(getResources().getString(R.string.cart_shipping_add_to_check_out, priceTemplate.toString(minSpent)));
    } else if (freeShipping > 0d) {
      shippingMesage.setText(getResources().getString(addForFreeShipping, priceTemplate.toString(freeShipping)));
    } else {
      // Enrolled members get the membership manager's message, but only on wholesale rows.
      if (storeType == BXStore.StoreType.WHOLESALE && membershipManager.isEnrolled()) {
        shippingMesage.setText(membershipManager.getFreeShippingMessage());
      } else {
        shippingMesage.setText(freeShippingText);
      }
    }
  }

  private static final class CartSharedShippingDrawable extends Drawable {

    private final Context context;
    private final Paint paint;

    /**
     * Static, so every drawable shares one paint; its color is taken from the context of the first
     * drawable created and is not set again afterward.
     */
    private static Paint backgroundPaint;

    private float currentProgress;
    private float progressRightBound;

    CartSharedShippingDrawable(Context context) {
      this.context = context;

      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);

      // Bounds are still empty here, so the filled width starts at 0 until onBoundsChange supplies
      // a size.
      setProgress(0f, LEVEL_0);

      if (backgroundPaint == null) {
        initBackgroundPaint(ContextCompat.getColor(context, R.color.cart_shipping_progress_background));
      }
    }

    void setProgress(float progress, int level) {
      this.currentProgress = progress;
      paint.setColor(ContextCompat.getColor(context, level));

      // Recomputed here as well as on bounds change, so setProgress and layout can happen in
      // either order.
      updateProgressBounds();

      invalidateSelf();
    }

    private static void initBackgroundPaint(int color) {
      backgroundPaint = new Paint();
      backgroundPaint.setStyle(Paint.Style.FILL);
      backgroundPaint.setColor(color);
    }

    private void updateProgressBounds() {
      final Rect bounds = getBounds();
      if (bounds.isEmpty()) {
        progressRightBound = 0f;
      } else {
        // Derived from the width alone and used as the right edge in draw: a 200-pixel-wide bound
        // at progress 0.4 gives 80.
        progressRightBound =  (bounds.width() * currentProgress);
      }
    }

    @Override
    public void draw(Canvas canvas) {
      final Rect bounds = getBounds();

      canvas.drawRect(bounds, backgroundPaint);
      // The background covers the whole bounds first, then the progress rectangle is painted over
      // it from the left edge.
      canvas.drawRect(bounds.left, bounds.top, progressRightBound, bounds.bottom, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);

      // Keeps the filled width in step with a new size; setProgress alone would not notice a
      // resize.
      updateProgressBounds();
    }

    @Override
    public void setAlpha(int alpha) {
      // no-op
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
      // no-op
    }

    @Override
    public int getOpacity() {
      // Reported as opaque whatever the paint colors are, and alpha and color filter requests are
      // ignored.
      return PixelFormat.OPAQUE;
    }
  }
}
