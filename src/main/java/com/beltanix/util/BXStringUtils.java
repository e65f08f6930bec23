/*
 * Static, stateless helpers for formatting numbers and prices, parsing numbers with fallbacks, and
 * checking password strength.
 */
package com.beltanix.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BXStringUtils {
    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    /**
     * DecimalFormat uses HALF_EVEN rounding and the default locale's symbols, so 0.125 gives
     * "0.12", and the separator may be a comma in some locales.
     */
    public static String formatDoubleForDisplay(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String formatDoubleToCurrency(double value) {
        return "$" + formatDoubleForDisplay(value);
    }

    /**
     * HALF_EVEN rounding means 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatNoDecimalForDisplay(double value) {
        return new DecimalFormat("0").format(value);
    }

    public static String formatNoDecimalToCurrency(double value) {
        return "$" + formatNoDecimalForDisplay(value);
    }

    /**
     * A null or non-numeric string falls back to defaultValue before formatting, so ("abc", 0)
     * gives "0.00".
     */
    public static String formatDoubleForDisplay(String value, double defaultValue) {
        return formatDoubleForDisplay(toDouble(value, defaultValue));
    }

    public static String formatDoubleForLocaleUSDisplay(double value) {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        return new DecimalFormat("0.00", dfs).format(value);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, so null input also returns
     * defaultValue.
     */
    public static int toInt(String number, int defaultValue) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e ) {
            return defaultValue;
        }
    }

    public static double toDouble(String number, double defaultValue) {
        // Double.parseDouble throws NullPointerException for null, which the catch below would not
        // handle, so null is checked first.
        if (number == null) return defaultValue;
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e ) {
            return defaultValue;
        }
    }

    /**
     * Requires a lowercase letter, an uppercase letter, at least 8 characters, and a digit or a
     * character outside letters, digits and space. "Password1" passes; "Password" fails for
     * lacking a digit or symbol. Null input throws.
     */
    public static boolean isValidPassword(String password) {
        boolean hasLowerCase = !password.equals(password.toLowerCase());
        boolean hasUpperCase = !password.equals(password.toUpperCase());
        boolean min8Chars = password.length() >= 8;
        boolean hasSymbolOrNumber = !password.matches("[A-Za-z0-9 ]*") || password.matches(".*\\d.*");

        return hasLowerCase && hasUpperCase && min8Chars && hasSymbolOrNumber;
    }

    public static String emptyIfNull(String value) {
        return value!=null ? value : "";
    }
}
