package com.beltanix.util;

/**
 * Card-number rules of the card form.
 */
public final class CreditCardUtils {

    public enum CreditCardType {
        AMEX,
        VISA,
        MASTERCARD,
        DISCOVER,
        UNKNOWN
    }

    private CreditCardUtils() {
    }

    /**
     * Detects the card network from the leading digits of a (possibly partly typed) card number.
     * Spaces and other non-digits are ignored, so "3434 343434 34343" is AMEX. Returns UNKNOWN
     * for null or for digits that match no network.
     */
    public static CreditCardType getCardType(String number) {
        if (number == null) {
            return CreditCardType.UNKNOWN;
        }
        final String digits = number.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return CreditCardType.UNKNOWN;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CreditCardType.AMEX;
        }
        if (digits.startsWith("4")) {
            return CreditCardType.VISA;
        }
        if (inPrefixRange(digits, 2, 51, 55) || inPrefixRange(digits, 4, 2221, 2720)) {
            return CreditCardType.MASTERCARD;
        }
        if (digits.startsWith("6011") || digits.startsWith("65") || inPrefixRange(digits, 3, 644, 649)) {
            return CreditCardType.DISCOVER;
        }
        return CreditCardType.UNKNOWN;
    }

    private static boolean inPrefixRange(String digits, int length, int low, int high) {
        if (digits.length() < length) {
            return false;
        }
        final int prefix = Integer.parseInt(digits.substring(0, length));
        return prefix >= low && prefix <= high;
    }
}
