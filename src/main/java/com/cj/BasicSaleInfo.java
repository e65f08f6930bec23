package com.cj;

import java.math.BigDecimal;

/**
 * A sale known only by its total amount.
 */
public class BasicSaleInfo extends AbstractSaleInfo {
    final BigDecimal totalAmount;

    public BasicSaleInfo(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
