/*
 * Immutable line item built through its Builder: the SKU is required up front, while quantity,
 * per-item amount and discount stay null unless set.
 */
package com.cj;

import java.math.BigDecimal;

public class LineItem {
  final String sku;
  final Integer quantity;
  final BigDecimal amount;
  final BigDecimal discount;

  LineItem(String sku, Integer quantity, BigDecimal amount, BigDecimal discount) {
    this.sku = sku;
    this.quantity = quantity;
    this.amount = amount;
    this.discount = discount;
  }

  public static class Builder {
    private final String sku;
    private Integer quantity = null;
    private BigDecimal perItemAmount = null;
    private BigDecimal discount = null;

    public Builder(final String sku) {
      this.sku = sku;
    }

    public Builder withQuantity(final Integer quantity) {
      this.quantity = quantity;
      return this;
    }

    public Builder withPerItemAmount(final BigDecimal perItemAmount) {
      this.perItemAmount = perItemAmount;
      return this;
    }

    public Builder withDiscount(final BigDecimal discount) {
      this.discount = discount;
      return this;
    }

    /**
     * The per-item amount becomes the amount field, which CJTrackInfo sends as amtN; null fields
     * are dropped or sent empty depending on omitEmpty.
     */
    public LineItem build() {
      return new LineItem(sku, quantity, perItemAmount, discount);
    }
  }
}
