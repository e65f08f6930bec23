/*
 * One read-only row of a pricing display: its label, numeric amount, flags for total and tax rows,
 * a field identifier and tooltip text.
 */
package com.beltanix.model.order;

import java.io.Serializable;

/**
 * Line item within the pricing display section, which represents a total,tax,field,etc..
 */
public class BXPricingDisplayLineItem implements Serializable {

    private String display;
    private double amount;
    /**
     * The total and tax flags are separate booleans, and nothing here stops a row from having both
     * set.
     */
    private boolean isTotal;
    private boolean isTax;
    private String field;
    private String tooltipDisplay;

    public String getDisplay() {
        return display;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isTotal(){
        return isTotal;
    }

    public boolean isTax(){
        return isTax;
    }

    public String getField() {
        return field;
    }

    public String getTooltipDisplay() {
        return this.tooltipDisplay;
    }
}
