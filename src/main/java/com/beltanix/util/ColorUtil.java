package com.beltanix.util;

import com.beltanix.R;

import java.util.Locale;

/**
 * Picks the color resource for an order status text as the order screens show it.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Canceled and on-hold/error statuses are red, delivered or completed ones green, any other
     * (in progress) status orange. A null or empty status uses the primary text color.
     */
    public static int forStatusText(String statusText) {
        if (BXStringUtils.isNullOrEmpty(statusText)) {
            return R.color.ada_text_primary_color;
        }
        final String status = statusText.toLowerCase(Locale.US);
        if (status.contains("cancel")) {
            return R.color.button_red;
        }
        if (status.contains("hold") || status.contains("error") || status.contains("fail")) {
            return R.color.membership_red_onhold;
        }
        if (status.contains("deliver") || status.contains("complete") || status.contains("picked up")) {
            return R.color.boxed_green;
        }
        return R.color.boxed_orange;
    }
}
