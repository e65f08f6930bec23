/*
 * Assembles the data for placing an order into an immutable object through a fluent Builder, whose
 * setters each store one value and return the builder for chaining. Calling build() makes sure a
 * warehouse id list exists and then hands the builder to the constructor, which copies each field
 * across. Smart variants are reshaped into nested string-keyed maps when they are set. Two fields
 * are derived rather than set: the order-item-delivery flag and a fixed platform value.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.braintree.BraintreePaymentInfo;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.order.BXOrderItemDelivery;
import com.beltanix.model.order.BXPriceModifier;
import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.model.variant.BXSimpleVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is private and final, so an instance cannot be changed after construction. List and
 * object fields still point at the objects the caller passed in, except the warehouse ids, which
 * are copied.
 */
public final class OrderBody {

  private final String shippingAddressId;
  private final String billingInfoId;

  private final double taxAmount;

  private final ShippingOption shippingSpeedOption;

  private final BXRootCartVariant cart;

  private final int paymentMethod;
  private final double creditDeduction;

  private final String btDeviceData;

  private final BXBundle bundle;

  private final BXCartShared cartShared;

  private final FullWallet googleWalletData;

  private final BraintreePaymentInfo braintreeZeroPaymentInfo;
  private final ArrayList<String> checkoutWarehouseIds;
  private final String expressSpecialInstructions;
  private final String buttonReferrerToken;

  private final List<HashMap> smartVariants;

  private final List<BXPriceModifier> priceModifiers;

  private final List<BXOrderItemDelivery> orderItemDelivery;

  /**
   * True only when orderItemDelivery is non-null and has at least one entry; it is worked out in
   * the constructor, not set by the Builder.
   */
  private final boolean hasOrderItemDelivery;

  /**
   * Always the literal mobile, whatever the builder holds.
   */
  private final String platform;

  /**
   * Package-private so instances come from Builder.build(). It relies on build() having replaced a
   * null warehouse id list, because the ArrayList copy constructor throws on null.
   */
  OrderBody(Builder builder) {
    shippingAddressId = builder.shippingAddressId;
    billingInfoId = builder.billingInfoId;
    taxAmount = builder.taxAmount;
    shippingSpeedOption = builder.shippingSpeedOption;
    cart = builder.cart;
    paymentMethod = builder.paymentMethod;
    creditDeduction = builder.creditDeduction;
    braintreeZeroPaymentInfo = builder.braintreeZeroPaymentInfo;
    // Copied so that later addCheckoutWarehouseId calls on the same Builder leave this instance
    // unchanged.
    checkoutWarehouseIds = new ArrayList<>(builder.checkoutWarehouseIds);
    expressSpecialInstructions = builder.expressSpecialInstructions;
    btDeviceData = builder.btDeviceData;
    googleWalletData = builder.googleWalletData;
    buttonReferrerToken = builder.buttonReferrerToken;
    bundle = builder.bundle;
    cartShared = builder.cartShared;
    smartVariants = builder.smartVariants;
    priceModifiers = builder.priceModifiers;
    orderItemDelivery = builder.orderItemDelivery;
    if (orderItemDelivery != null && orderItemDelivery.size() > 0) {
      hasOrderItemDelivery = true;
    } else {
      hasOrderItemDelivery = false;
    }
    platform="mobile";
  }

  /**
   * Starts with null references, zero numbers and no warehouse ids. Setters may be called in any
   * order and repeated, and the last call wins, except addCheckoutWarehouseId, which accumulates.
   */
  public static class Builder {
    private String shippingAddressId;
    private String billingInfoId;

    private double taxAmount;

    private ShippingOption shippingSpeedOption;

    private BXRootCartVariant cart;

    private int paymentMethod;
    private double creditDeduction;

    private String btDeviceData;

    private BXBundle bundle;

    private BXCartShared cartShared;

    private FullWallet googleWalletData;

    private BraintreePaymentInfo braintreeZeroPaymentInfo;
    private List<String> checkoutWarehouseIds;
    private String expressSpecialInstructions;
    private String buttonReferrerToken;

    private List<HashMap> smartVariants;

    private List<BXPriceModifier> priceModifiers;
    private List<BXOrderItemDelivery> orderItemDelivery;

    public Builder shippingAddressId(String shippingAddressId) {
      this.shippingAddressId = shippingAddressId;
      return this;
    }

    public Builder billingInfoId(String billingInfoId) {
      this.billingInfoId = billingInfoId;
      return this;
    }

    public Builder taxAmount(double taxAmount) {
      this.taxAmount = taxAmount;
      return this;
    }

    public Builder shippingSpeedOption(ShippingOption shippingSpeedOption) {
      this.shippingSpeedOption = shippingSpeedOption;
      return this;
    }

    public Builder cart(BXRootCartVariant cart) {
      this.cart = cart;
      return this;
    }

    public Builder paymentMethod(int paymentMethod) {
      this.paymentMethod = paymentMethod;
      return this;
    }

    public Builder creditDeduction(double creditDeduction) {
      this.creditDeduction = creditDeduction;
      return this;
    }

    public Builder braintreeZeroPaymentInfo(BraintreePaymentInfo braintreeZeroPaymentInfo) {
      this.braintreeZeroPaymentInfo = braintreeZeroPaymentInfo;
      return this;
    }

    public Builder expressSpecialInstructions(String expressSpecialInstructions) {
      this.expressSpecialInstructions = expressSpecialInstructions;
      return this;
    }

    public Builder btDeviceData(String btDeviceData) {
      this.btDeviceData = btDeviceData;
      return this;
    }


    /**
     * Appends one id and ignores null or empty ids; duplicates are kept in call order. For
     * example, adding a, then an empty string, then b gives [a, b].
     */
    public Builder addCheckoutWarehouseId(String warehouseId) {
      if (warehouseId == null || warehouseId.isEmpty()) {
        return this;
      }
      if (checkoutWarehouseIds == null) {
        checkoutWarehouseIds = new ArrayList<>(1);
      }
      checkoutWarehouseIds.add(warehouseId);
      return this;
    }

    public Builder googleWalletData(FullWallet googleWalletData) {
      this.googleWalletData = googleWalletData;
      return this;
    }

    public Builder buttonReferrerToken(String buttonReferrerToken) {
      this.buttonReferrerToken = buttonReferrerToken;
      return this;
    }

    public Builder bundle(BXBundle bundle) {
      this.bundle = bundle;
      return this;
    }

    public Builder cartShared(BXCartShared cartShared) {
      this.cartShared = cartShared;
      return this;
    }

    /**
     * Replaces, rather than extends, any earlier smart variant list. Each entry becomes {variant:
     * {price, _id}, warehouse: {_id}}, with price and id turned into strings by concatenation. The
     * warehouse id comes from the variant's inventory, or is null when there is no inventory. The
     * list and each variant are dereferenced without checks, so both must be non-null.
     */
    public Builder smartVariants(List<BXSmartVariant> smartVariants) {
      ArrayList<HashMap> smartVariantsList = new ArrayList<>();
      for (BXSmartVariant sd : smartVariants) {
        HashMap<String, HashMap> smartVariantRequest = new HashMap<>();
        BXSimpleVariant v = sd.getVariant();
        String warehouseId = v.getVariantInventory() != null ? v.getVariantInventory().getWarehouse() :  null;
        HashMap variant = new HashMap<>();
        variant.put("price", ""+v.getPrice());
        variant.put("_id", ""+v.getId());
        HashMap warehouse = new HashMap();
        warehouse.put("_id", warehouseId);
        smartVariantRequest.put("variant", variant);
        smartVariantRequest.put("warehouse", warehouse);
        smartVariantsList.add(smartVariantRequest);
      }
      this.smartVariants = smartVariantsList;
      return this;
    }

    public Builder priceModifiers(List<BXPriceModifier> priceModifiers) {
      this.priceModifiers = priceModifiers;
      return this;
    }

    public Builder orderItemDelivery(List<BXOrderItemDelivery> orderItemDelivery) {
      this.orderItemDelivery = orderItemDelivery;
      return this;
    }

    /**
     * Fills in an empty warehouse id list when none was added. build() can be called again, and
     * each call makes a separate OrderBody.
     */
    public OrderBody build() {
      if (checkoutWarehouseIds == null) {
        checkoutWarehouseIds = new ArrayList<>();
      }
      return new OrderBody(this);
    }
  }

  public static final class ShippingOption {
    public ShippingOption(String shippingPriceConfigId, double price) {
      this.shippingPriceConfigId = shippingPriceConfigId;
      this.price = price;
    }

    public final String shippingPriceConfigId;
    public final double price;

    /**
     * Copies id and price from the v2 checkout ShippingOption; a null option throws
     * NullPointerException.
     */
    public static ShippingOption from(com.beltanix.v2.checkout.ShippingOption option) {
      return new ShippingOption(option.id, option.price);
    }
  }

}
