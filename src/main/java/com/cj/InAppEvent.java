/*
 * Immutable value for one in-app event, created through its Builder. The Builder takes the event
 * discriminator and order id up front, and optional discount, coupon, currency and sale info
 * through chained setters.
 */
package com.cj;

import java.math.BigDecimal;
import java.util.List;

public class InAppEvent {

  final BigDecimal discount;
  final String coupon;
  final String eventDiscriminator;
  final String currency;
  final BigDecimal total;
  final List<LineItem> details;
  final String orderId;

  InAppEvent(final String eventDiscriminator, final BigDecimal total, final BigDecimal discount,
             final String coupon, final String currency, final List<LineItem> details, final String orderId) {
    this.eventDiscriminator = eventDiscriminator;
    this.total = total;
    this.discount = discount;
    this.coupon = coupon;
    this.currency = currency;
    this.details = details;
    this.orderId = orderId;
  }

  public static class Builder {
    private final String eventDiscriminator;
    /**
     * Each withSaleInfo call replaces the previous value, so only the last one counts.
     */
    private AbstractSaleInfo saleInfo;
    private BigDecimal discount;
    private String coupon;
    private String currency;
    private String orderId;

    public Builder(final String eventDiscriminator, final String orderId) {
      this.eventDiscriminator = eventDiscriminator;
      this.orderId = orderId;
    }

    public Builder withSaleInfo(AbstractSaleInfo info) {
      saleInfo = info;
      return this;
    }

    public Builder withDiscount(BigDecimal discount) {
      this.discount = discount;
      return this;
    }

    public Builder withCoupon(String coupon) {
      this.coupon = coupon;
      return this;
    }

    public Builder withCurrency(String currency) {
      this.currency = currency;
      return this;
    }

    /**
     * The sale info subtype picks which field is filled: BasicSaleInfo sets total and leaves
     * details null, ItemizedSaleInfo sets details and leaves total null, and no sale info or any
     * other subtype leaves both null.
     */
    public InAppEvent build() {
      return new InAppEvent(eventDiscriminator,
          saleInfo != null && saleInfo instanceof BasicSaleInfo ? ((BasicSaleInfo) saleInfo).totalAmount : null,
          discount, coupon, currency,
          saleInfo != null && saleInfo instanceof ItemizedSaleInfo ? ((ItemizedSaleInfo) saleInfo).lineItems : null,
          orderId);
    }
  }

}
