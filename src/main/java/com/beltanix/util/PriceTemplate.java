package com.beltanix.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats dollar amounts the way the screens show them: {@link #toString(double)} gives
 * "$1,234.50" (a negative amount gives "-$1.50"), {@link #toStringNoCurrencyCode(double)} gives
 * the plain "1234.50" that payment requests take, and
 * {@link #toLocaleStringNoCurrencyCode(double)} the same two-decimal amount written in the
 * locale of the app's resources.
 */
public class PriceTemplate {

    private final Context context;

    public PriceTemplate(Context context) {
        this.context = context;
    }

    public String toString(double price) {
        final DecimalFormat format = new DecimalFormat("$#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setNegativePrefix("-$");
        return format.format(price);
    }

    public String toStringNoCurrencyCode(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    public String toLocaleStringNoCurrencyCode(double price) {
        return String.format(locale(), "%.2f", price);
    }

    @SuppressWarnings("deprecation")
    private Locale locale() {
        final Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
